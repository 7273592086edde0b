/*
 * A single static method builds an array from the values returned by a fixed sequence of getters
 * on the shared s_2.c object. It passes the array to kotlin.collections.q_2.q and returns the
 * resulting List. The order of the elements follows the order of the calls.
 */
package io.ktor.http;

import java.util.List;

public abstract class t_2 {
    public static final List a() {
        // The getters are called on each invocation, so a new array is built every time.
        s_2.a_2 factory = s_2.c;
        return kotlin.collections.q_2.q(new s_2[]{factory.f(), factory.R(), factory.H(), factory.B(), factory.g(), factory.b(), factory.w(), factory.v(), factory.N(), factory.C(), factory.t(), factory.u(), factory.s(), factory.k(), factory.O(), factory.A(), factory.Y(), factory.Q(), factory.S(), factory.F(), factory.d(), factory.U(), factory.E(), factory.j(), factory.y(), factory.r(), factory.x(), factory.I(), factory.K(), factory.e(), factory.m(), factory.p(), factory.G(), factory.D(), factory.L(), factory.W(), factory.M(), factory.h(), factory.V(), factory.q(), factory.i(), factory.X(), factory.T(), factory.J(), factory.o(), factory.z(), factory.c(), factory.P(), factory.l(), factory.a0(), factory.Z(), factory.n()});
    }
}
