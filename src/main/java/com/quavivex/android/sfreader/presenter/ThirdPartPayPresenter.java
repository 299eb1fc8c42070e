/*
 * Asks DataSaxParser to create a third-party recharge order away from the calling thread, then
 * reports success or failure back through runInUI. dealCreateTradeNo passes its string arguments
 * unchanged to createThirdPayOrder inside a started TerminableThreadPool. The callback gets one
 * boolean from the finally block, whichever way the request ends.
 */
package com.quavivex.android.sfreader.presenter;

import android.content.Context;

import com.quavivex.android.os.TerminableThreadPool;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

/**
 * 第三方支付业务类
 */
public class ThirdPartPayPresenter extends BasePresenter{
	
	/**
	 * 请求创建订单号回调接口
	 */
	public interface ICreateTradeNoResult{
		
		/**
		 * 请求创建订单号回调接口
		 * @param createResult是否创建订单成功
		 */
		public void postCreateTradeNoResult(boolean createResult);
		
	}
	
	/**
	 * 请求创建第三方充值订单
	 * @param payFee
	 * @param rechargeTotal
	 * @param rechargeWay
	 * @param tradeNo
	 * @param userPayAccount
	 * @param isPay4Other
	 * @param addAccount
	 * @param createTradeNoResult
	 */
	public static void dealCreateTradeNo(final Context context, final String payFee, final String rechargeTotal,
			final String rechargeWay, final String tradeNo, final String userPayAccount,
			final String isPay4Other, final String addAccount, final ICreateTradeNoResult createTradeNoResult){
		
		new TerminableThreadPool() {
			@Override
			public void run() {
				// Stays false when ServerErrException or ResultCodeException is caught, so a
				// failed request reports false.
				boolean result = false;
				try {
					result = DataSaxParser.getInstance(context).createThirdPayOrder(payFee, rechargeTotal, rechargeWay,
							tradeNo, userPayAccount, isPay4Other, addAccount);
				} catch (ServerErrException e) {
					e.printStackTrace();
				} catch (ResultCodeException e) {
					e.printStackTrace();
				}finally{
					// Copied into a final local because result is reassigned above, and the
					// anonymous Runnable can capture only final variables.
					final boolean resultFinal = result;
					runInUI(new Runnable() {
						
						@Override
						public void run() {
							// Called without a null check, so callers must supply a callback.
							createTradeNoResult.postCreateTradeNoResult(resultFinal);
						}
					});
				}
			}
		}.start();
	}
	
}
