/* Stand-in for the update library's dialog listener (shortened name): a(bean) when the user puts the update off. */
package com.vector.update_app.a;

import com.vector.update_app.UpdateAppBean;

public interface c {
    void a(UpdateAppBean updateApp);
}
