package cn.melsadex.android.sectionedrecyclerviewadapter;

/**
 * The layouts of a section (Section): its item row layout and, if it has one, its header layout.
 * Made with SectionParameters.builder().headerResourceId(headerLayout).itemResourceId(itemLayout).build().
 */
public class SectionParameters {
    final int itemResourceId;
    /** 0: the section has no header */
    final int headerResourceId;

    private SectionParameters(Builder builder) {
        this.itemResourceId = builder.itemResourceId;
        this.headerResourceId = builder.headerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int itemResourceId;
        private int headerResourceId;

        /** the item row layout */
        public Builder itemResourceId(int itemResourceId) {
            this.itemResourceId = itemResourceId;
            return this;
        }

        /** the header layout */
        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
