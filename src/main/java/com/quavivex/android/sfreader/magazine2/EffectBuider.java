/*
 * Chooses and builds the transition Effect for a new sequence from its transType and transSubType
 * strings, both compared without regard to case. Each transType selects an Effect class, and the
 * subtype picks a direction or style constant for it; an unknown subtype keeps that branch's
 * default constant. When no effect gets built, because transType is unknown, is "float", or is
 * "switch" with an unknown subtype, the method returns a FlyEffect with FLY_TYPE_NO_MOVE and a
 * true flag, so the result is never null.
 */
package com.quavivex.android.sfreader.magazine2;

import android.view.View;

import java.util.ArrayList;

public final class EffectBuider
{
	/**
	 * oldSeqData may be null, which gives the effect a null old list. newSeqData and its transType
	 * must be non-null, and so must transSubType in every branch that tests it, because they are
	 * read without a check.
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

		// Example: transType "OPEN" with subtype "MT" yields OPEN_TYPE_MIDDLE_TO_TB, while subtype
		// "x" keeps OPEN_TYPE_LEFT.
		if (newSeqData.transType.equalsIgnoreCase("open"))
		{

			byte type = OpenEffect.OPEN_TYPE_LEFT;
			if (newSeqData.transSubType.equalsIgnoreCase("l"))
			{
				type = OpenEffect.OPEN_TYPE_LEFT;
			} else if (newSeqData.transSubType.equalsIgnoreCase("r"))
			{
				type = OpenEffect.OPEN_TYPE_RIGHT;
			} else if (newSeqData.transSubType.equalsIgnoreCase("t"))
			{

				type = OpenEffect.OPEN_TYPE_TOP;
			} else if (newSeqData.transSubType.equalsIgnoreCase("b"))
			{

				type = OpenEffect.OPEN_TYPE_BOTTOM;
			} else if (newSeqData.transSubType.equalsIgnoreCase("ml"))
			{

				type = OpenEffect.OPEN_TYPE_MIDDLE_TO_LR;
			} else if (newSeqData.transSubType.equalsIgnoreCase("lm"))
			{

				type = OpenEffect.OPEN_TYPE_LR_TO_MIDDLE;
			} else if (newSeqData.transSubType.equalsIgnoreCase("mt"))
			{
				type = OpenEffect.OPEN_TYPE_MIDDLE_TO_TB;
			} else if (newSeqData.transSubType.equalsIgnoreCase("tm"))
			{
				type = OpenEffect.OPEN_TYPE_TB_TO_MIDDLE;
			}
			// All eight open subtypes share this single constructor call, so a new subtype only
			// needs another else-if and its constant.
			currentEffect = new OpenEffect(oldImgs, newImgs, view, width, height, type);

		} else if (newSeqData.transType.equalsIgnoreCase("open2"))
		{

			// open2 builds the same OpenEffect class with a second set of constants.
			// OPEN_TYPE_RECT serves both "rect" and any unknown subtype.
			byte type = OpenEffect.OPEN_TYPE_RECT;
			if (newSeqData.transSubType.equalsIgnoreCase("rect"))
			{
				type = OpenEffect.OPEN_TYPE_RECT;
			} else if (newSeqData.transSubType.equalsIgnoreCase("circle"))
			{
				type = OpenEffect.OPEN_TYPE_CIRCLE;
			} else if (newSeqData.transSubType.equalsIgnoreCase("clockwise"))
			{

				type = OpenEffect.OPEN_TYPE_CLOCKWISE;
			} else if (newSeqData.transSubType.equalsIgnoreCase("anticlockwise"))
			{

				type = OpenEffect.OPEN_TYPE_ANTI_CLOCKWISE;
			} else if (newSeqData.transSubType.equalsIgnoreCase("snake"))
			{

				type = OpenEffect.OPEN_TYPE_SNAKE;
			}
			currentEffect = new OpenEffect(oldImgs, newImgs, view, width, height, type);
		} else if (newSeqData.transType.equalsIgnoreCase("fly"))
		{
			// Directions use the eight codes l, lt, t, rt, r, rb, b and lb. For example, "RB"
			// gives FLY_TYPE_RIGHT_AND_BOTTOM, and anything else gives FLY_TYPE_LEFT.
			byte type = FlyEffect.FLY_TYPE_LEFT;
			if (newSeqData.transSubType.equalsIgnoreCase("l"))
			{
				type = FlyEffect.FLY_TYPE_LEFT;
			} else if (newSeqData.transSubType.equalsIgnoreCase("lt"))
			{
				type = FlyEffect.FLY_TYPE_LEFT_AND_TOP;
			} else if (newSeqData.transSubType.equalsIgnoreCase("t"))
			{
				type = FlyEffect.FLY_TYPE_TOP;
			} else if (newSeqData.transSubType.equalsIgnoreCase("rt"))
			{
				type = FlyEffect.FLY_TYPE_RIGHT_AND_TOP;
			} else if (newSeqData.transSubType.equalsIgnoreCase("r"))
			{
				type = FlyEffect.FLY_TYPE_RIGHT;
			} else if (newSeqData.transSubType.equalsIgnoreCase("rb"))
			{
				type = FlyEffect.FLY_TYPE_RIGHT_AND_BOTTOM;
			} else if (newSeqData.transSubType.equalsIgnoreCase("b"))
			{
				type = FlyEffect.FLY_TYPE_BOTTOM;
			} else if (newSeqData.transSubType.equalsIgnoreCase("lb"))
			{
				type = FlyEffect.FLY_TYPE_LEFT_AND_BOTTOM;
			}

			currentEffect = new FlyEffect(oldImgs, newImgs, view, width, height, type);
		} else if (newSeqData.transType.equalsIgnoreCase("switch"))
		{

			// switch has no default constant: each subtype names its own class, and an unmatched
			// subtype leaves the effect null for the fallback below.
			if (newSeqData.transSubType.equalsIgnoreCase("blinds"))
			{
				currentEffect = new SwitchEffect(oldImgs, newImgs, view, width, height, SwitchEffect.SWITCH_TYPE_BLINDS);
			} else if (newSeqData.transSubType.equalsIgnoreCase("mouth"))
			{
				currentEffect = new SwitchEffect(oldImgs, newImgs, view, width, height, SwitchEffect.SWITCH_TYPE_MOUTH);
			} else if (newSeqData.transSubType.equalsIgnoreCase("hor"))
			{
				currentEffect = new SwitchEffect(oldImgs, newImgs, view, width, height, SwitchEffect.SWITCH_TYPE_HOR);
			} else if (newSeqData.transSubType.equalsIgnoreCase("ver"))
			{
				// The subtype "ver" maps to the constant spelled SWITCH_TYPE_VAR.
				currentEffect = new SwitchEffect(oldImgs, newImgs, view, width, height, SwitchEffect.SWITCH_TYPE_VAR);
			} else if (newSeqData.transSubType.equalsIgnoreCase("3d"))
			{
				currentEffect = new Imitate3DEffect(oldImgs, newImgs, view, width, height);
			} else if (newSeqData.transSubType.equalsIgnoreCase("page"))
			{
				// "page" always uses the PAGE_DOWN direction.
				currentEffect = new TuringPageEffect(oldImgs, newImgs, view, width, height, TuringPageEffect.PAGE_DOWN);
			} else if (newSeqData.transSubType.equalsIgnoreCase("spiral"))
			{
				currentEffect = new SpiralWipeEffect(oldImgs, newImgs, view, width, height);
			}
		} else if (newSeqData.transType.equalsIgnoreCase("push"))
		{

			// push, vibrate and light ignore transSubType entirely.
			currentEffect = new PushEffect(oldImgs, newImgs, view, width, height);
		} else if (newSeqData.transType.equalsIgnoreCase("fade"))
		{
			// fade reuses the fly direction table and differs from fly only by the extra true
			// argument passed to the FlyEffect constructor.
			byte type = FlyEffect.FLY_TYPE_LEFT;
			if (newSeqData.transSubType.equalsIgnoreCase("l"))
			{
				type = FlyEffect.FLY_TYPE_LEFT;
			} else if (newSeqData.transSubType.equalsIgnoreCase("lt"))
			{
				type = FlyEffect.FLY_TYPE_LEFT_AND_TOP;
			} else if (newSeqData.transSubType.equalsIgnoreCase("t"))
			{
				type = FlyEffect.FLY_TYPE_TOP;
			} else if (newSeqData.transSubType.equalsIgnoreCase("rt"))
			{
				type = FlyEffect.FLY_TYPE_RIGHT_AND_TOP;
			} else if (newSeqData.transSubType.equalsIgnoreCase("r"))
			{
				type = FlyEffect.FLY_TYPE_RIGHT;
			} else if (newSeqData.transSubType.equalsIgnoreCase("rb"))
			{
				type = FlyEffect.FLY_TYPE_RIGHT_AND_BOTTOM;
			} else if (newSeqData.transSubType.equalsIgnoreCase("b"))
			{
				type = FlyEffect.FLY_TYPE_BOTTOM;
			} else if (newSeqData.transSubType.equalsIgnoreCase("lb"))
			{
				type = FlyEffect.FLY_TYPE_LEFT_AND_BOTTOM;
			}

			currentEffect = new FlyEffect(oldImgs, newImgs, view, width, height, type, true);
		} else if (newSeqData.transType.equalsIgnoreCase("move"))
		{
			// move repeats the fly mapping and the constructor call exactly, so "move" and "fly"
			// with the same subtype build effects with identical arguments.
			byte type = FlyEffect.FLY_TYPE_LEFT;
			if (newSeqData.transSubType.equalsIgnoreCase("l"))
			{
				type = FlyEffect.FLY_TYPE_LEFT;
			} else if (newSeqData.transSubType.equalsIgnoreCase("lt"))
			{
				type = FlyEffect.FLY_TYPE_LEFT_AND_TOP;
			} else if (newSeqData.transSubType.equalsIgnoreCase("t"))
			{
				type = FlyEffect.FLY_TYPE_TOP;
			} else if (newSeqData.transSubType.equalsIgnoreCase("rt"))
			{
				type = FlyEffect.FLY_TYPE_RIGHT_AND_TOP;
			} else if (newSeqData.transSubType.equalsIgnoreCase("r"))
			{
				type = FlyEffect.FLY_TYPE_RIGHT;
			} else if (newSeqData.transSubType.equalsIgnoreCase("rb"))
			{
				type = FlyEffect.FLY_TYPE_RIGHT_AND_BOTTOM;
			} else if (newSeqData.transSubType.equalsIgnoreCase("b"))
			{
				type = FlyEffect.FLY_TYPE_BOTTOM;
			} else if (newSeqData.transSubType.equalsIgnoreCase("lb"))
			{
				type = FlyEffect.FLY_TYPE_LEFT_AND_BOTTOM;
			}

			currentEffect = new FlyEffect(oldImgs, newImgs, view, width, height, type);
		} else if (newSeqData.transType.equalsIgnoreCase("vibrate"))
		{

			currentEffect = new VibrateEffect(oldImgs, newImgs, view, width, height);
		} else if (newSeqData.transType.equalsIgnoreCase("light"))
		{

			currentEffect = new LightBlinkEffect(oldImgs, newImgs, view, width, height);
		} else if (newSeqData.transType.equalsIgnoreCase("float"))
		{

		}
		// 未匹配到特效时使用默认的FlyEffect
		if (currentEffect == null)
		{
			// The fallback uses the same constructor form as fade, with the direction fixed to
			// FLY_TYPE_NO_MOVE.
			byte type = FlyEffect.FLY_TYPE_NO_MOVE;
			currentEffect = new FlyEffect(oldImgs, newImgs, view, width, height, type, true);
		}
		return currentEffect;
	}
}
