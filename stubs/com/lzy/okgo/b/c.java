/* Stand-in for OkGo 3's string callback under its shortened name: a(..) is the success, b(..) the error. */
package com.lzy.okgo.b;

import com.lzy.okgo.model.a;

public abstract class c {
    public void a(a<String> response) {
    }

    public void b(a<String> response) {
    }
}
