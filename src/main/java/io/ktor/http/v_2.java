/*
 * An interface extending io.ktor.util.q_2 that adds one build method returning a u_2.
 */
package io.ktor.http;

public interface v_2 extends io.ktor.util.q_2 {
    u_2 build();
}
