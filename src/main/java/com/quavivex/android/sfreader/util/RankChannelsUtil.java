package com.quavivex.android.sfreader.util;

import android.text.TextUtils;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.data.Channel;
import com.quavivex.android.sfreader.entity.RankChannelData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

/**
 * 排行榜ChannelData获取工具类，支持过期判断
 */
public class RankChannelsUtil {
	
	//有效期一天
	private static final long VALID_PERIOD = 1000 * 60 * 60 * 24;
	
	private static RankChannelsUtil mRankChannelsUtil;
	
	public static RankChannelsUtil getInstance(){
		if(mRankChannelsUtil == null){
			mRankChannelsUtil = new RankChannelsUtil();
		}
		return mRankChannelsUtil;
	}
	
	/**
	 * 获取排行榜ChannelData数据
	 * @return
	 */
	public RankChannelData getChannelData(){
		// If deserialization throws, this new instance is kept and still goes through the expiry
		// check below.
		RankChannelData channelData = new RankChannelData();
		String channelsStr = PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getRankChannelData();
		// Nothing stored gives null, the same result callers get for expired data.
		if(TextUtils.isEmpty(channelsStr)){
			return null;
		}
		// 将base64的编码的数据解码成byte[]
		byte[] rankData = Base64.decodeBase64(channelsStr.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(rankData);
		ObjectInputStream bis;
		try
		{
			bis = new ObjectInputStream(bais);
			try
			{
				channelData = (RankChannelData) bis.readObject();
			} catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Example: data saved at time t has validTimeMillis t + 86,400,000, so it is returned
		// until one day later.
		if(channelData == null || isOverdue(channelData.getValidTimeMillis(), System.currentTimeMillis())){
			return null;
		}
		return channelData;
	}
	
	/**
	 * 保存排行榜Channel数据
	 * @param channels
	 */
	public void saveChannelDate(ArrayList<Channel> channels){
		// The one-day validity starts at this call.
		long currentTime = System.currentTimeMillis();
		RankChannelData channelData = new RankChannelData();
		channelData.setChannels(channels);
		//设置有效时间为一天
		channelData.setValidTimeMillis(currentTime + VALID_PERIOD);
		// 将channelData序列化成字节流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(channelData);
			// 将序列化后的字节流转换成base64编码的字符串
			new String(Base64.encodeBase64(baos.toByteArray()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 数据是否过期
	 * @param validTime
	 * @param currentMillis
	 * @return
	 */
	private boolean isOverdue(long validTime, long currentMillis){
		// A time equal to the current time is still valid. Only strictly earlier times are
		// overdue.
		if(validTime < currentMillis){
			return true;
		}
		return false;
	}
}
