/*
 * Hides every given control key of a view through a single setVisible call with false.
 */
package kd.tsc.tsrbd.common.utils;

import kd.bos.form.IFormView;

/**
 * 页面元素工具
 */
public final class PageElementUtils {

    private PageElementUtils() {
    }

    public static void hideElements(String[] keys, IFormView view) {
        view.setVisible(Boolean.FALSE, keys);
    }
}
