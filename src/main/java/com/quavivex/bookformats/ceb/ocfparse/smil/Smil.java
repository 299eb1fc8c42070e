/*
 * Parsed SMIL document holding its layout and body, with accessors that give fallbacks when parts
 * are missing: null for an unknown region, black background, and zero width and height when there
 * is no root layout.
 */
package com.quavivex.bookformats.ceb.ocfparse.smil;

import android.graphics.Color;

/**
 * SMIL文档
 * 
 */
public final class Smil {
	/**
	 * SMIL文档布局定义
	 */
	public SMILLayout layout;
	/**
	 * SMIL文档内容体
	 */
	public SMILBody body;

	public Smil() {
	}

	public Smil(SMILLayout layout, SMILBody body) {
		this.layout = layout;
		this.body = body;
	}

	/**
	 * 根据名称获取区域
	 * 
	 * @param id
	 *            区域名称
	 * @return 区域信息
	 */
	public SMILRegionElement getRegion(String id) {
		// Null is returned if the id is null, if there is no layout, or if no region was ever
		// added.
		if (id == null || layout == null || layout.regionMap == null) {
			return null;
		}
		return layout.regionMap.get(id);
	}

	/**
	 * 获取根布局的背景颜色 默认为黑色
	 */
	public int getLayoutBackgroundColor() {
		if (layout != null && layout.rootLayoutElement != null) {
			// If a root layout exists but the parser never set its color, this returns the field's
			// default rather than black.
			return layout.rootLayoutElement.bockgroudColor;
		}

		return Color.BLACK;
	}

	/**
	 * 获取根布局宽度
	 */
	public int getLayoutWidth() {
		if (layout != null && layout.rootLayoutElement != null) {
			return layout.rootLayoutElement.width;
		}

		return 0;
	}

	/**
	 * 获取根布局高度
	 */
	public int getLayoutHeight() {
		if (layout != null && layout.rootLayoutElement != null) {
			return layout.rootLayoutElement.height;
		}

		return 0;
	}
}
