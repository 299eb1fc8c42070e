/*
 * Adapts a list of NimUserInfo rows for the search result list and shows the avatar, name and
 * organization path for each row. setData swaps in a new list and addData appends a page; both
 * refresh the list. A row click either opens the user's profile or, in share mode, calls
 * NimSearchResultActivity.nimShare with the user's accid and then finishes the first unpaused
 * activity found through reflection on ActivityThread.
 */
package com.norsavik.android.sfreader.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.nim.activity.ZQNimUserProfileActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarovan.httpsdk.bean.NimUserInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NimSearchResultAdapter extends BaseAdapter
{

    private Context context;

    private List<NimUserInfo> userInfos;

    /**
     * False until setShare(true) is called; decides what a row click does.
     */
    private boolean isShare;

    {
        isShare = false;
    }

    public void setShare(boolean isShare)
    {
        this.isShare = isShare;
    }

    public NimSearchResultAdapter(Context context)
    {
        this.context = context;
        userInfos = new ArrayList<NimUserInfo>();
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the caller's list object itself
     * is kept, so later addData calls append into it.
     */
    public void setData(List<NimUserInfo> userInfos)
    {
        if (userInfos == null)
        {
            return;
        }
        this.userInfos = userInfos;
        notifyDataSetChanged();
    }

    /**
     * Null pages are skipped without a refresh.
     */
    public void addData(List<NimUserInfo> userInfos)
    {
        if (userInfos != null)
        {
            this.userInfos.addAll(userInfos);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return userInfos.size();
    }

    @Override
    public NimUserInfo getItem(int position)
    {
        return userInfos.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The staff id serves as the row id.
        return userInfos.get(position).getStaffId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ResultViewHolder viewHolder;
        // A new row view is inflated only when none is recycled; its child views are cached in a
        // ResultViewHolder tag, so recycled rows skip findViewById.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.listitem_search_result, null);
            viewHolder = new ResultViewHolder();
            viewHolder.userImg = (ImageView) convertView.findViewById(R.id.user_avatar);
            viewHolder.userLayout = convertView.findViewById(R.id.user_item);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.userDepart = (TextView) convertView.findViewById(R.id.user_department);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ResultViewHolder) convertView.getTag();
        }
        final NimUserInfo userInfo = userInfos.get(position);
        // An empty or null avatar URL skips the image load.
        if (!TextUtils.isEmpty(userInfo.getUserHead()))
            ImageLoader.getInstance().displayImage(userInfo.getUserHead(), viewHolder.userImg);
        viewHolder.userName.setText(userInfo.getStaffName());
        viewHolder.userDepart.setText(userInfo.getOrganizationStructurePath());
        viewHolder.userLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In share mode the message goes to this user's accid and then the activity
                // returned by getGlobeActivity is finished; otherwise the user's profile opens.
                if (isShare){
                    NimSearchResultActivity.nimShare(userInfo.getAccid());
                    try
                    {
                        // Any reflection failure is only printed, so the activity stays open even
                        // though the message has already been sent.
                        getGlobeActivity().finish();
                    }
                    catch (ClassNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IllegalAccessException e)
                    {
                        e.printStackTrace();
                    }
                    catch (InvocationTargetException e)
                    {
                        e.printStackTrace();
                    }
                    catch (NoSuchMethodException e)
                    {
                        e.printStackTrace();
                    }
                    catch (NoSuchFieldException e)
                    {
                        e.printStackTrace();
                    }
                }else {
                    ZQNimUserProfileActivity.start(context, userInfo.getAccid());
                }
            }
        });
        return convertView;
    }

    /**
     * Returns the first activity that is not paused, found through ActivityThread reflection.
     */
    public static Activity getGlobeActivity() throws ClassNotFoundException, IllegalArgumentException,
            SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException,
            NoSuchFieldException
    {
        // currentActivityThread is static, so invoke gets null as its receiver; mActivities holds
        // one record per activity, and each record's private paused and activity fields are read
        // with access checks turned off. Iteration follows the map's value order, and null is
        // returned when the map is empty or every record is paused.
        Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
        Method method = activityThreadClazz.getMethod("currentActivityThread");
        Object activityThread = method.invoke(null);
        Field field = activityThreadClazz.getDeclaredField("mActivities");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Object, Object> activities = (Map<Object, Object>) field.get(activityThread);
        for (Object activityRecord : activities.values())
        {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            if (!pausedField.getBoolean(activityRecord))
            {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(activityRecord);
                return activity;
            }
        }
        return null;
    }

    /**
     * Caches one row's child views and is attached to the row as its tag.
     */
    public class ResultViewHolder
    {
        ImageView userImg;

        View userLayout;

        TextView userName;

        TextView userDepart;
    }

}
