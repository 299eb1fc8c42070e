/*
 * Keeps a single lazily built g_2 in a nested holder and overrides the inherited a() so that,
 * inside a Runnable handed to the execute method of the object from
 * com.netease.nimlib.c.e_2.a().b(), a fixed run of class and object pairs is passed to the
 * inherited a(Class, a_2). Several classes share one object, and six are paired with null. After
 * the fixed pairs, each entry of the map from com.netease.nimlib.m.b.a().b() is passed the same
 * way. A log line saying "ResponseFactoryUI register handlers done" is written after the last
 * pair.
 */
package com.netease.nimlib.c.b;

import com.netease.nimlib.c.b.g.h;
import com.netease.nimlib.c.b.g.i;
import com.netease.nimlib.c.b.g.j;
import com.netease.nimlib.c.d.e.g;
import com.netease.nimlib.c.d.g.c;
import com.netease.nimlib.c.d.g.k;
import com.netease.nimlib.c.d.g.l;
import com.netease.nimlib.c.d.g.m;
import com.netease.nimlib.c.d.g.n;
import com.netease.nimlib.c.d.h.o;
import com.netease.nimlib.c.d.h.p;
import com.netease.nimlib.c.d.h.q;
import com.netease.nimlib.c.d.h.r;
import com.netease.nimlib.c.d.h.s;
import com.netease.nimlib.n.a.a.e;
import com.netease.nimlib.n.a.c.b;
import com.netease.nimlib.n.a.c.d;
import com.netease.nimlib.n.a.c.f;

import java.util.Map;

final class g_2
        extends e_2 {
    /**
     * The static field is set when this holder class is first used, so g_2.a.a is built lazily,
     * once per class loader, and the JVM's class initialization handles concurrent first access.
     */
    public static final class a {
        static g_2 a = new g_2();
    }

    // Registers the response handlers on a background executor; one handler instance may serve several responses.
    @Override
    protected final void a() {
        // All pairing runs inside this Runnable, so whether it is complete when a() returns
        // depends on how that executor runs tasks.
        com.netease.nimlib.c.e_2.a().b().execute(new Runnable() {
            @Override
            public final void run() {
                a(b.class, new com.netease.nimlib.n.a.a.b(false));
                a(g.class, new com.netease.nimlib.c.b.d.a());
                a(com.netease.nimlib.c.d.f.b.class, new com.netease.nimlib.c.b.f.a());
                a(f.class, new e(false));
                a(d.class, new com.netease.nimlib.n.a.a.d(false));
                a(c.class, new com.netease.nimlib.c.b.g.c());
                // One variable is reused for each shared object; reassigning it makes a new
                // instance for the next group and leaves the earlier pairs with their own object.
                // This first instance is passed for six classes.
                a_2 sharedHandler = new com.netease.nimlib.c.b.a.a();
                a(com.netease.nimlib.c.d.a.c.class, sharedHandler);
                a(com.netease.nimlib.c.d.a.d.class, sharedHandler);
                a(com.netease.nimlib.c.d.a.a.class, sharedHandler);
                a(com.netease.nimlib.c.d.a.f.class, sharedHandler);
                a(com.netease.nimlib.c.d.a.b.class, sharedHandler);
                a(com.netease.nimlib.c.d.a.e.class, sharedHandler);
                sharedHandler = new com.netease.nimlib.c.b.g.f();
                a(com.netease.nimlib.c.d.e.e.class, sharedHandler);
                a(com.netease.nimlib.c.d.g.a.class, sharedHandler);
                a(com.netease.nimlib.c.d.g.f.class, sharedHandler);
                sharedHandler = new i();
                a(n.class, sharedHandler);
                a(q.class, sharedHandler);
                a(m.class, new h());
                sharedHandler = new com.netease.nimlib.c.b.g.g();
                a(l.class, sharedHandler);
                a(com.netease.nimlib.c.d.e.f.class, sharedHandler);
                a(com.netease.nimlib.c.d.h.n.class, new j());
                // These classes, like five others further down, are passed with null instead of an
                // object.
                a(com.netease.nimlib.c.d.h.a.class, null);
                a(com.netease.nimlib.c.d.h.l.class, null);
                a(com.netease.nimlib.c.d.h.m.class, null);
                sharedHandler = new com.netease.nimlib.c.b.g.a();
                a(com.netease.nimlib.c.d.g.b.class, sharedHandler);
                a(com.netease.nimlib.c.d.e.a.class, sharedHandler);
                sharedHandler = new com.netease.nimlib.c.b.g.d();
                a(com.netease.nimlib.c.d.g.i.class, sharedHandler);
                a(com.netease.nimlib.c.d.g.e.class, sharedHandler);
                a(com.netease.nimlib.c.d.g.j.class, sharedHandler);
                sharedHandler = new com.netease.nimlib.c.b.g.e();
                a(com.netease.nimlib.c.d.g.h.class, sharedHandler);
                a(com.netease.nimlib.c.d.g.g.class, sharedHandler);
                a(k.class, sharedHandler);
                a(com.netease.nimlib.c.d.h.b.class, new com.netease.nimlib.c.b.h.a());
                a(r.class, new com.netease.nimlib.c.b.h.j());
                a(com.netease.nimlib.c.d.h.j.class, new com.netease.nimlib.c.b.h.g());
                a(com.netease.nimlib.c.d.h.i.class, new com.netease.nimlib.c.b.h.f());
                a(com.netease.nimlib.c.d.h.d.class, new com.netease.nimlib.c.b.h.c());
                a(com.netease.nimlib.c.d.h.c.class, new com.netease.nimlib.c.b.h.b());
                a(com.netease.nimlib.c.d.h.g.class, null);
                a(com.netease.nimlib.c.d.h.f.class, new com.netease.nimlib.c.b.h.d());
                sharedHandler = new com.netease.nimlib.c.b.h.i();
                a(p.class, sharedHandler);
                a(o.class, sharedHandler);
                a(s.class, new com.netease.nimlib.c.b.h.k());
                a(com.netease.nimlib.c.d.h.k.class, new com.netease.nimlib.c.b.h.h());
                a(com.netease.nimlib.c.d.h.h.class, new com.netease.nimlib.c.b.h.e());
                sharedHandler = new com.netease.nimlib.c.b.g.b();
                a(com.netease.nimlib.c.d.g.d.class, sharedHandler);
                a(com.netease.nimlib.c.d.h.e.class, sharedHandler);
                a(com.netease.nimlib.c.d.c.a.class, new com.netease.nimlib.c.b.c.a());
                a(com.netease.nimlib.c.d.c.f.class, new com.netease.nimlib.c.b.c.f());
                a(com.netease.nimlib.c.d.c.e.class, new com.netease.nimlib.c.b.c.e());
                a(com.netease.nimlib.c.d.c.b.class, new com.netease.nimlib.c.b.c.b());
                sharedHandler = new com.netease.nimlib.c.b.b.b();
                a(com.netease.nimlib.c.d.b.b.class, sharedHandler);
                a(com.netease.nimlib.c.d.b.c.class, sharedHandler);
                a(com.netease.nimlib.c.d.b.d.class, sharedHandler);
                a(com.netease.nimlib.c.d.b.e.class, sharedHandler);
                a(com.netease.nimlib.c.d.b.a.class, new com.netease.nimlib.c.b.b.a());
                sharedHandler = new com.netease.nimlib.c.b.i.c();
                a(com.netease.nimlib.c.d.i.k.class, sharedHandler);
                a(com.netease.nimlib.c.d.i.b.class, sharedHandler);
                a(com.netease.nimlib.c.d.i.j.class, sharedHandler);
                a(com.netease.nimlib.c.d.i.i.class, sharedHandler);
                // This instance is passed for eight classes, the largest shared group, drawn from
                // both the d.i and d.e packages.
                sharedHandler = new com.netease.nimlib.c.b.i.b();
                a(com.netease.nimlib.c.d.i.c.class, sharedHandler);
                a(com.netease.nimlib.c.d.i.d.class, sharedHandler);
                a(com.netease.nimlib.c.d.i.e.class, sharedHandler);
                a(com.netease.nimlib.c.d.i.f.class, sharedHandler);
                a(com.netease.nimlib.c.d.i.h.class, sharedHandler);
                a(com.netease.nimlib.c.d.i.g.class, sharedHandler);
                a(com.netease.nimlib.c.d.e.c.class, sharedHandler);
                a(com.netease.nimlib.c.d.e.b.class, sharedHandler);
                a(com.netease.nimlib.n.a.c.e.class, null);
                a(com.netease.nimlib.c.d.d.a.class, null);
                a(com.netease.nimlib.c.d.e.d.class, new com.netease.nimlib.c.b.e.a());
                a(com.netease.nimlib.c.d.c.c.class, new com.netease.nimlib.c.b.c.c());
                a(com.netease.nimlib.c.d.i.a.class, new com.netease.nimlib.c.b.i.a());
                a(com.netease.nimlib.c.d.c.d.class, new com.netease.nimlib.c.b.c.d());
                // The map is a raw type, so each key is cast to Class and each value to a_2; a
                // value of any other type throws ClassCastException inside the Runnable and stops
                // the remaining pairs. These entries are always passed after every fixed pair
                // above.
                for (Map.Entry entry : com.netease.nimlib.m.b.a().b().entrySet()) {
                    a((Class) entry.getKey(), (a_2) entry.getValue());
                }
                // Reached only when every pair and map entry above was passed without an
                // exception.
                com.netease.nimlib.j.b_2.A("ResponseFactoryUI register handlers done");
            }
        });
    }
}
