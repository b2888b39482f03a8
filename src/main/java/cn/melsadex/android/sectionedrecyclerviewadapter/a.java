package cn.melsadex.android.sectionedrecyclerviewadapter;

/**
 * The layouts of a section (c): its item row layout and, if it has one, its header layout.
 * Made with a.a().b(headerLayout).a(itemLayout).a().
 */
public class a {
    final int itemResourceId;
    /** 0: the section has no header */
    final int headerResourceId;

    private a(Builder builder) {
        this.itemResourceId = builder.itemResourceId;
        this.headerResourceId = builder.headerResourceId;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private int itemResourceId;
        private int headerResourceId;

        /** the item row layout */
        public Builder a(int itemResourceId) {
            this.itemResourceId = itemResourceId;
            return this;
        }

        /** the header layout */
        public Builder b(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public a a() {
            return new a(this);
        }
    }
}
