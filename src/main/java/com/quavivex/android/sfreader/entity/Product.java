/*
 * Empty class with no fields or methods; its instances carry no state.
 */
package com.quavivex.android.sfreader.entity;

public class Product {
}
