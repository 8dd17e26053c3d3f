/*
 * Supplies KinteiWidget1x1Service as the service class that the shared widget provider base class
 * is given.
 */
package jp.ne.talrolor.kintai.activity;

import jp.ne.talrolor.kintai.activity.base.AbstractKinteiWidgetProvider;
import jp.ne.talrolor.kintai.service.KinteiWidget1x1Service;

public class KinteiWidget1x1Provider extends AbstractKinteiWidgetProvider {
     @Override
    protected Class<?> getKinteiWidgetServiceClass() {
        return KinteiWidget1x1Service.class;
    }
}
