/*
 * Base class for the picker's fragments that carries arguments set with setValues as plain fields
 * instead of a Bundle. They are lost when the system recreates a fragment, which subclasses detect
 * by getValues returning null. It also reaches the host, which must be a MainActivity.
 */
package cn.melsadex.libphotopicker.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.melsadex.libphotopicker.ui.activity.MainActivity;

public abstract class BaseFragment extends Fragment {
    /**
     * 数量
     */
    private Integer valueCount;
    /**
     * 值
     */
    private Object[] vs;

    /**
     * 存值
     *
     * @param length 参数个数
     * @param values 参数
     */
    public void setValues(Integer length, Object... values) {
        this.valueCount = length;
        this.vs = values;
    }

    public MainActivity getMainActivity() {
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        return (MainActivity) getActivity();
    }

    public FragmentManager getHostFragmentManager() {
        MainActivity activity = getMainActivity();
        return activity.getSupportFragmentManager();
    }

    public Object[] getValues() {
        return vs;
    }

    public Integer getValueCount() {
        return valueCount;
    }
}
