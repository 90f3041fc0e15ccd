/*
 * Runs the shared template-list check on the offer list, covering its scene dialog and the refresh
 * after setting a default.
 */
package kd.tsc.tsrbd.formplugin.web.offer;

import org.junit.jupiter.api.Test;

import kd.tsc.tsrbd.Host;
import kd.tsc.tsrbd.formplugin.msgtemplate.TemplateListTest;

class OfferTemplateListTest {

    @Test
    void offerTemplateListOpensSceneDialogAndRefreshesOnDefault() {
        Host.reset(7L);
        TemplateListTest.assertDialogAndRefresh("tsrbd_offerlt");
    }
}
