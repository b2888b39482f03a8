/* Stand-in for the update library's IUpdateDialogFragmentListener: onUpdateNotifyDialogCancel(bean) when the user puts the update off. */
package com.vector.update_app.listener;

import com.vector.update_app.UpdateAppBean;

public interface IUpdateDialogFragmentListener {
    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
