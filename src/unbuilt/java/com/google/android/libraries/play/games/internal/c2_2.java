/*
 * Collects the parts for a d2_2 and hands it to the stager a. The b(cb) call sets the action type,
 * and a() checks for missing values, fills defaults and submits.
 */
package com.google.android.libraries.play.games.internal;

public final class c2_2 {
    public p2_2 a;
    public g2_2 b;
    public u3_2 c;
    public l3_2 d;
    public m3 e;

    public Object b(cb actionType) {
        i8_2 builder;
        int number;
        ib actionProto;
        Object built;
        String string;

        builder = ib.w();
        number = actionType.b;
        // The action's number goes into the builder's message c. Then g() builds the ib, which is
        // paired with the constant's name.
        builder.b();
        actionProto = (ib) builder.c;
        ib.x(actionProto, number);
        built = builder.g();
        actionProto = (ib) built;
        string = actionType.name();
        this.b = new g2_2(actionProto, string);
        return this;
    }

    public final Object a() {
        // A missing stager is reported through wt.b_2.v and yields null.
        if (this.a == null) {
            wt.b_2.v("Required field 'stager' was not set.");
            return null;
        }
        if (this.c == null) {
            int ignored = m3.d;
            u3_2 defaultValue = u3_2.k;
            this.c = defaultValue;
        }
        // A set d always overrides e with d.j(). Otherwise e gets a default only when it is still
        // null.
        if (this.d != null) {
            this.e = d.j();
        } else if (this.e == null) {
            int ignored = m3.d;
            u3_2 defaultValue = u3_2.k;
            this.e = defaultValue;
        }
        // The action type is required. Without it, the problem is reported and null is returned.
        if (this.b != null) {
            return this.a.y(new d2_2(b, c, e));
        }
        wt.b_2.v("Missing required properties: backgroundActionType");
        return null;
    }
}
