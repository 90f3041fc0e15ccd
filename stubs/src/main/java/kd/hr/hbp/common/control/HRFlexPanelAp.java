/* Stand-in for the host platform: builds flex panel metadata. */
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.container.FlexPanelAp;

public final class HRFlexPanelAp {

    private HRFlexPanelAp() {
    }

    /** Collects the panel's style settings and builds it. */
    public static class Builder {

        private final FlexPanelAp panel;

        public Builder(String key) {
            panel = new FlexPanelAp(key);
        }

        private Builder with(String name, Object value) {
            panel.set(name, value);
            return this;
        }

        public Builder setDirection(String direction) {
            return with("direction", direction);
        }

        public Builder setAlignItems(String alignItems) {
            return with("alignItems", alignItems);
        }

        public Builder setJustifyContent(String justifyContent) {
            return with("justifyContent", justifyContent);
        }

        public Builder setWrap(boolean wrap) {
            return with("wrap", wrap);
        }

        public Builder setGrow(int grow) {
            return with("grow", grow);
        }

        public Builder setShrink(int shrink) {
            return with("shrink", shrink);
        }

        public Builder setMarginBottom(String marginBottom) {
            return with("marginBottom", marginBottom);
        }

        public FlexPanelAp build() {
            return panel;
        }
    }
}
