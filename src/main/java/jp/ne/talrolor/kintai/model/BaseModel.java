/*
 * Abstract base that keeps the Android context and a class object passed to its constructor, for
 * subclasses to read through protected fields.
 */
package jp.ne.talrolor.kintai.model;

import android.content.Context;

/**
 * (概要) <br />
 * モデルの基底クラス
 *
 *
 */
public abstract class BaseModel {
    /** 親クラスのデバックログ用のTagです。 */
    protected static final String TAG = BaseModel.class.getSimpleName();
    protected Context context;
    protected Class<?> clazz;

    public BaseModel(final Context context, final Class<?> clazz) {
        this.context = context;
        this.clazz = clazz;
    }
 

}
