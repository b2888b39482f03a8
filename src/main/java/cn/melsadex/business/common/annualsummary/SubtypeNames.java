package cn.melsadex.business.common.annualsummary;

import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The names of the program sub-types the summary counts, by their id: every column of the app's
 * column tree, as loaded when the summary is first shown.
 */
public class SubtypeNames {
    public static Map<String, String> names = new HashMap<>();

    static {
        add(MobileApplication.instance == null ? null : MobileApplication.instance.currentType);
    }

    private static void add(TypeListObject.TypeChildren node) {
        if (node == null) {
            return;
        }
        names.put(String.valueOf(node.getId()), node.getName());
        if (node.getChildren() != null) {
            for (TypeListObject.TypeChildren child : node.getChildren()) {
                add(child);
            }
        }
    }
}
