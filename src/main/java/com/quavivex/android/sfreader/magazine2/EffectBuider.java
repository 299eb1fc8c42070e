package com.quavivex.android.sfreader.magazine2;

import android.view.View;

import java.util.ArrayList;

public final class EffectBuider
{
	/**
	 * newSeqData and its transType must be non-null, because both are dereferenced without a
	 * check; only oldSeqData may be null. transSubType is read unchecked in the open, open2, fly,
	 * switch, fade and move branches.
	 */
	public static Effect buiderEffect(SmilSeqData oldSeqData, SmilSeqData newSeqData, View view, int width, int height)
	{
		ArrayList<SmilImgElement> oldImgs = null;
		ArrayList<SmilImgElement> newImgs = null;
		if (oldSeqData != null)
		{
			oldImgs = oldSeqData.imgList;
		}
		if (newSeqData != null)
		{
			newImgs = newSeqData.imgList;
		}
		Effect currentEffect = null;

		if (newSeqData.transType.equalsIgnoreCase("open"))
		{

			// An unknown subtype keeps type 1. The subtypes l, r, t, b, ml, lm, mt and tm map to 1
			// through 8.
			byte type = 1;
			if (newSeqData.transSubType.equalsIgnoreCase("l"))
			{
				type = 1;
			} else if (newSeqData.transSubType.equalsIgnoreCase("r"))
			{
				type = 2;
			} else if (newSeqData.transSubType.equalsIgnoreCase("t"))
			{

				type = 3;
			} else if (newSeqData.transSubType.equalsIgnoreCase("b"))
			{

				type = 4;
			} else if (newSeqData.transSubType.equalsIgnoreCase("ml"))
			{

				type = 5;
			} else if (newSeqData.transSubType.equalsIgnoreCase("lm"))
			{

				type = 6;
			} else if (newSeqData.transSubType.equalsIgnoreCase("mt"))
			{
				type = 7;
			} else if (newSeqData.transSubType.equalsIgnoreCase("tm"))
			{
				type = 8;
			}
			currentEffect = new OpenEffect(oldImgs, newImgs, view, width, height, type);

		} else if (newSeqData.transType.equalsIgnoreCase("open2"))
		{

			// open2 also builds an OpenEffect, so its codes continue after open's range at 9 to
			// 13. An unknown subtype gets 9.
			byte type = 9;
			if (newSeqData.transSubType.equalsIgnoreCase("rect"))
			{
				type = 9;
			} else if (newSeqData.transSubType.equalsIgnoreCase("circle"))
			{
				type = 10;
			} else if (newSeqData.transSubType.equalsIgnoreCase("clockwise"))
			{

				type = 11;
			} else if (newSeqData.transSubType.equalsIgnoreCase("anticlockwise"))
			{

				type = 12;
			} else if (newSeqData.transSubType.equalsIgnoreCase("snake"))
			{

				type = 13;
			}
			currentEffect = new OpenEffect(oldImgs, newImgs, view, width, height, type);
		} else if (newSeqData.transType.equalsIgnoreCase("fly"))
		{
			// fly, fade and move share the same eight subtype codes mapping to 1 through 8, with 1
			// for anything unknown.
			byte type = 1;
			if (newSeqData.transSubType.equalsIgnoreCase("l"))
			{
				type = 1;
			} else if (newSeqData.transSubType.equalsIgnoreCase("lt"))
			{
				type = 2;
			} else if (newSeqData.transSubType.equalsIgnoreCase("t"))
			{
				type = 3;
			} else if (newSeqData.transSubType.equalsIgnoreCase("rt"))
			{
				type = 4;
			} else if (newSeqData.transSubType.equalsIgnoreCase("r"))
			{
				type = 5;
			} else if (newSeqData.transSubType.equalsIgnoreCase("rb"))
			{
				type = 6;
			} else if (newSeqData.transSubType.equalsIgnoreCase("b"))
			{
				type = 7;
			} else if (newSeqData.transSubType.equalsIgnoreCase("lb"))
			{
				type = 8;
			}

			currentEffect = new FlyEffect(oldImgs, newImgs, view, width, height, type);
		} else if (newSeqData.transType.equalsIgnoreCase("switch"))
		{

			// An unmatched switch subtype leaves currentEffect null, which gives the default
			// effect below.
			if (newSeqData.transSubType.equalsIgnoreCase("blinds"))
			{
				currentEffect = new SwitchEffect(oldImgs, newImgs, view, width, height, (byte) 1);
			} else if (newSeqData.transSubType.equalsIgnoreCase("mouth"))
			{
				currentEffect = new SwitchEffect(oldImgs, newImgs, view, width, height, (byte) 2);
			} else if (newSeqData.transSubType.equalsIgnoreCase("hor"))
			{
				currentEffect = new SwitchEffect(oldImgs, newImgs, view, width, height, (byte) 3);
			} else if (newSeqData.transSubType.equalsIgnoreCase("ver"))
			{
				currentEffect = new SwitchEffect(oldImgs, newImgs, view, width, height, (byte) 4);
			} else if (newSeqData.transSubType.equalsIgnoreCase("3d"))
			{
				currentEffect = new Imitate3DEffect(oldImgs, newImgs, view, width, height);
			} else if (newSeqData.transSubType.equalsIgnoreCase("page"))
			{
				// Passes an int 1, not a byte like the other switch effects.
				currentEffect = new TuringPageEffect(oldImgs, newImgs, view, width, height, 1);
			} else if (newSeqData.transSubType.equalsIgnoreCase("spiral"))
			{
				currentEffect = new SpiralWipeEffect(oldImgs, newImgs, view, width, height);
			}
		} else if (newSeqData.transType.equalsIgnoreCase("push"))
		{

			currentEffect = new PushEffect(oldImgs, newImgs, view, width, height);
		} else if (newSeqData.transType.equalsIgnoreCase("fade"))
		{
			byte type = 1;
			if (newSeqData.transSubType.equalsIgnoreCase("l"))
			{
				type = 1;
			} else if (newSeqData.transSubType.equalsIgnoreCase("lt"))
			{
				type = 2;
			} else if (newSeqData.transSubType.equalsIgnoreCase("t"))
			{
				type = 3;
			} else if (newSeqData.transSubType.equalsIgnoreCase("rt"))
			{
				type = 4;
			} else if (newSeqData.transSubType.equalsIgnoreCase("r"))
			{
				type = 5;
			} else if (newSeqData.transSubType.equalsIgnoreCase("rb"))
			{
				type = 6;
			} else if (newSeqData.transSubType.equalsIgnoreCase("b"))
			{
				type = 7;
			} else if (newSeqData.transSubType.equalsIgnoreCase("lb"))
			{
				type = 8;
			}

			// fade differs from fly only by the trailing true flag.
			currentEffect = new FlyEffect(oldImgs, newImgs, view, width, height, type, true);
		} else if (newSeqData.transType.equalsIgnoreCase("move"))
		{
			byte type = 1;
			if (newSeqData.transSubType.equalsIgnoreCase("l"))
			{
				type = 1;
			} else if (newSeqData.transSubType.equalsIgnoreCase("lt"))
			{
				type = 2;
			} else if (newSeqData.transSubType.equalsIgnoreCase("t"))
			{
				type = 3;
			} else if (newSeqData.transSubType.equalsIgnoreCase("rt"))
			{
				type = 4;
			} else if (newSeqData.transSubType.equalsIgnoreCase("r"))
			{
				type = 5;
			} else if (newSeqData.transSubType.equalsIgnoreCase("rb"))
			{
				type = 6;
			} else if (newSeqData.transSubType.equalsIgnoreCase("b"))
			{
				type = 7;
			} else if (newSeqData.transSubType.equalsIgnoreCase("lb"))
			{
				type = 8;
			}

			// move builds exactly the same FlyEffect as fly, with the same codes and no flag.
			currentEffect = new FlyEffect(oldImgs, newImgs, view, width, height, type);
		} else if (newSeqData.transType.equalsIgnoreCase("vibrate"))
		{

			currentEffect = new VibrateEffect(oldImgs, newImgs, view, width, height);
		} else if (newSeqData.transType.equalsIgnoreCase("light"))
		{

			// float builds nothing here, so it gets the default effect and FloatEffect is never
			// created.
			currentEffect = new LightBlinkEffect(oldImgs, newImgs, view, width, height);
		} else if (newSeqData.transType.equalsIgnoreCase("float"))
		{

		}
		// 未匹配到特效时使用默认的FlyEffect
		if (currentEffect == null)
		{
			// Also covers any unknown transType: type 0 with the flag set, as fade passes it.
			byte type = 0;
			currentEffect = new FlyEffect(oldImgs, newImgs, view, width, height, type, true);
		}
		return currentEffect;
	}
}
