/*
 * A field marker retained at runtime that attaches a display text to each annotated field, so the
 * text can be found by reflection while the app runs.
 */
package com.brarovan.httpsdk.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 结果码的显示文字，ResultCode.getResultText 运行时通过反射读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ReadText {
	String text();
}
