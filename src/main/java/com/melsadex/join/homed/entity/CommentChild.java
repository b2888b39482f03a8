package com.melsadex.join.homed.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A comment as a node of the reply tree the comment screens build: the comment itself, the node
 * it answers (null at the top) and the replies under it.
 */
public class CommentChild implements Serializable {
    private CommentListObject.CommentListItem commentInfo;
    private transient CommentChild parent;
    private List<CommentChild> children;
    /** All replies, loaded when the user opens them; isAnnualLoadingFinished marks them shown. */
    public List<CommentListObject.CommentListItem> childComments;
    public boolean isAnnualLoadingFinished;

    public CommentListObject.CommentListItem getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CommentListObject.CommentListItem commentInfo) {
        this.commentInfo = commentInfo;
    }

    public CommentChild getParent() {
        return parent;
    }

    public void setParent(CommentChild parent) {
        this.parent = parent;
    }

    public List<CommentChild> getChildren() {
        return children;
    }

    public void setChildren(List<CommentChild> children) {
        this.children = children;
    }
}
