/*
 * Starts or resumes Kotlin coroutines and sends start-up failures to the completion continuation.
 * Each entry point gets a continuation from kotlin.coroutines.intrinsics.a_2 and hands it to j_2
 * with a UnitValue result; startCoroutineWithValue also passes a receiver value and an
 * onCancellation block. If anything throws, resumeWithException fails the completion and then
 * rethrows the same throwable unchecked.
 */
package app.coroutines;

import functions.SuspendBlock;
import functions.SuspendReceiverBlock;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.internal.j_2;

import values.UnitValue;

public abstract class CoroutineStarter {
    private static final void resumeWithException(Continuation completion, Throwable th) {
        Result.Companion companion = Result.Companion;
        // The completion is resumed with the failure before the rethrow, so both the completion
        // and the caller see the throwable.
        completion.resumeWith(Result.b(ResultKt.createFailure(th)));
        // sneakyThrow never returns. The outer throw only tells the compiler that this path ends.
        throw sneakyThrow(th);
    }

    public static final void startCoroutine(SuspendBlock suspendBlock, Continuation completion) {
        try {
            Continuation intercepted = kotlin.coroutines.intrinsics.a_2.d(kotlin.coroutines.intrinsics.a_2.a(suspendBlock, completion));
            Result.Companion companion = Result.Companion;
            j_2.c(intercepted, Result.b(UnitValue.INSTANCE), null, 2, null);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    public static final void startCoroutineWithValue(SuspendReceiverBlock suspendReceiverBlock, Object obj, Continuation completion, SuspendBlock onCancellation) {
        try {
            Continuation intercepted = kotlin.coroutines.intrinsics.a_2.d(kotlin.coroutines.intrinsics.a_2.b(suspendReceiverBlock, obj, completion));
            Result.Companion companion = Result.Companion;
            j_2.b(intercepted, Result.b(UnitValue.INSTANCE), onCancellation);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    public static final void resumeCoroutine(Continuation continuation, Continuation completion) {
        try {
            // Starts from a continuation the caller already has instead of building one from a
            // block. The remaining steps match startCoroutine.
            Continuation intercepted = kotlin.coroutines.intrinsics.a_2.d(continuation);
            Result.Companion companion = Result.Companion;
            j_2.c(intercepted, Result.b(UnitValue.INSTANCE), null, 2, null);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    // Default-argument variant: bit 4 of the mask leaves out the cancellation handler
    public static void startCoroutineWithValueDefault(SuspendReceiverBlock suspendReceiverBlock, Object obj, Continuation completion, SuspendBlock onCancellation, int mask, Object unused) {
        // Mask bits other than 4 and the last argument are ignored.
        startCoroutineWithValue(suspendReceiverBlock, obj, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so this cast never fails and the checked throwable leaves
        // without a declared throws clause.
        throw (T) thrown;
    }
}
