/*
 * Holds the text and drawable resource shown for the error and empty states; instances come only
 * from the static factory.
 */
package com.common.varyview;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

public class CustomerElement {

    private CustomerElement(){}

    public String errorText;

    public String emptyText;

    @DrawableRes
    public int errorImg;

    @DrawableRes
    public int emptyImg;

    private CustomerElement(String errorText, String emptyText, @DrawableRes int errorImg, @DrawableRes int emptyImg){
        this.errorText = errorText;
        this.emptyText = emptyText;
        this.errorImg = errorImg;
        this.emptyImg = emptyImg;
    }

    /**
     * Parameters come as the error pair and then the empty pair, unlike the constructor's
     * texts-first order; either text may be null.
     */
    public static CustomerElement createCustomerElement(@Nullable String errorText, @DrawableRes int errorImg, @Nullable String emptyText, @DrawableRes int emptyImg){
        return new CustomerElement(errorText,emptyText,errorImg,emptyImg);
    }
}
