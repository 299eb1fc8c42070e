/*
 * Shows the enterprises to choose from at login and reports the outcome both to an
 * IDialogClickListener and as a message to the given Handler, which must not be null. The adapter
 * reads the enterprises field live, but nothing here tells it about changes, so setEnterprises
 * should come before show. Picking a row stores its id in ActionConstant.enterprise_number, calls
 * ok and dismisses; closing any other way counts as cancel. The isChooseEnterprise flag tells
 * dismiss which of the two happened.
 */
package com.norsavik.android.sfreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.brarovan.httpsdk.bean.EnterpriseInfo;
import com.brarovan.httpsdk.constant.ActionConstant;

import java.util.List;

public class LoginChooseEnterpriseDialog extends Dialog{
    
    private Context mContext;
    private ListView lvChooseEnterprise = null;
    
    private List<EnterpriseInfo> enterprises;
    private IDialogClickListener listener;
    EnterpriseNameAdapter adapter;
    
    /**
     * Starts true, but the constructor sets it false, so only a row click makes it true before
     * dismiss.
     */
    private boolean isChooseEnterprise = true;
    private Handler mH;
    
    public LoginChooseEnterpriseDialog(Context context, IDialogClickListener mL, Handler h) {
        super(context, R.style.common_dialog);
        mContext = context;
        mH = h;
        listener = mL;
        initData();
        findView();
        // Calls the parent directly, skipping the override below, so building the dialog does not
        // fire listener.cancel.
        super.setCanceledOnTouchOutside(true);
        isChooseEnterprise = false;
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
    }
    
    public List<EnterpriseInfo> getEnterprises() {
        return enterprises;
    }

    public void setEnterprises(List<EnterpriseInfo> enterprises) {
        this.enterprises = enterprises;
    }

    /**
     * Back press and outside touch also end here, because Dialog.cancel ends in dismiss. After a
     * choice it sends 4204. Otherwise it calls listener.cancel and sends 4205; for example, a tap
     * outside leaves the flag false and takes that path.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(isChooseEnterprise) {
            // 选择了企业
            mH.sendEmptyMessage(4204);
        } else {
            // 选择了取消
            if (listener != null) {
                listener.cancel();
            }
            mH.sendEmptyMessage(4205);
        }
       
    }
    
    /**
     * Any call after construction clears the choice flag and calls listener.cancel at once, while
     * the dialog stays open.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        isChooseEnterprise = false;
        if (listener != null) {
            listener.cancel();
        }
    }
    
    private void initData() {
        adapter = new EnterpriseNameAdapter();
    }
    
    private void findView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.login_choose_enterprise, null);
        setContentView(view);
        lvChooseEnterprise = (ListView) view.findViewById(R.id.login_choose_enterprise_lv);
        lvChooseEnterprise.setAdapter(adapter);
        
        lvChooseEnterprise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The adapter is EnterpriseNameAdapter, so the item is an EnterpriseInfo. The flag is
            // set before dismiss, so dismiss takes the chosen path, and listener.ok runs before
            // the 4204 message.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EnterpriseInfo info = (EnterpriseInfo)parent.getAdapter().getItem(position);
                ActionConstant.enterprise_number = info.getEnterpriseId();
                isChooseEnterprise = true;
                if (listener != null) {
                    listener.ok(info);
                }
                dismiss();
            }
        });
    }
    
    class ViewHolder {
        private TextView tvEnterpriseNme;
    }
    
    /**
     * Reports zero rows while enterprises is null, so getView is never asked for a row then.
     */
    private class EnterpriseNameAdapter extends BaseAdapter {

        ViewHolder viewHloder;
        @Override
        public int getCount() {
            return enterprises != null ? enterprises.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return enterprises != null ? enterprises.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled row views and keeps their TextView in the view tag, so findViewById runs
         * only once per new row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHloder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.login_choose_enterprise_list_item, null);
                viewHloder.tvEnterpriseNme = (TextView) convertView.findViewById(R.id.login_choose_enprise_list_item_name_tv);
                convertView.setTag(viewHloder);
            } else {
                viewHloder = (ViewHolder) convertView.getTag();
            }
            
            EnterpriseInfo enterpriseInfo = enterprises.get(position);
            viewHloder.tvEnterpriseNme.setText(enterpriseInfo.getEnterpriseName());
            return convertView;
        }
    
    }
    

}
