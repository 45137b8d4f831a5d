/*
 * Holds the layout resource ids a section inflates its rows from. The ids are gathered through a
 * fluent Builder, whose setters each return the builder so calls can be chained, and build() then
 * copies the three ids into a fixed instance.
 */
package incredible.apps.launcher.android.search.section;

import androidx.annotation.LayoutRes;

/**
 * The layouts a section's rows are inflated from; header and footer are optional.
 */
public class SectionParameters {

    @LayoutRes final int itemResourceId;
    /**
     * Boxed so that null can mean the section has no header layout; the footer id follows the same
     * rule.
     */
    @LayoutRes final Integer headerResourceId;
    @LayoutRes final Integer footerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
        footerResourceId = builder.footerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Stays 0 if itemResourceId is never called.
         */
        private int itemResourceId;
        /**
         * These stay null unless their setters are called, so a section built without them carries
         * no header or footer layout.
         */
        private Integer headerResourceId;
        private Integer footerResourceId;

        public Builder itemResourceId(@LayoutRes int resourceId) {
            itemResourceId = resourceId;
            return this;
        }

        public Builder headerResourceId(@LayoutRes int resourceId) {
            headerResourceId = resourceId;
            return this;
        }

        public Builder footerResourceId(@LayoutRes int resourceId) {
            footerResourceId = resourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
