/*
 * Supplies KinteiWidgetService as the service class that the shared widget provider base class is
 * given.
 */
package jp.ne.talrolor.kintai.activity;

import jp.ne.talrolor.kintai.activity.base.AbstractKinteiWidgetProvider;
import jp.ne.talrolor.kintai.service.KinteiWidgetService;

public class KinteiWidgetProvider extends AbstractKinteiWidgetProvider {
     @Override
    protected Class<?> getKinteiWidgetServiceClass() {
        return KinteiWidgetService.class;
    }
}
