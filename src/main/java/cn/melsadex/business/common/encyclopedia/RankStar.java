package cn.melsadex.business.common.encyclopedia;

/**
 * One star of the rank list: the name shown and the address of the picture.
 */
public class RankStar {
    public String name;
    public String imageUrl;

    public RankStar(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }
}
