/*
 * Suspend lambda of two arguments that hands back the Boolean it receives. invoke uses create to
 * build a fresh instance holding the value and runs it at once with Unit as the resume value.
 * invokeSuspend rethrows if that value is a failed Result and otherwise returns the stored flag,
 * boxed.
 */
package app.sync;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SettingFlagCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean flag;

    public SettingFlagCollector(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SettingFlagCollector collector = new SettingFlagCollector(2, continuation);
        // The cast and the unboxing mean a non-Boolean argument throws ClassCastException and a
        // null throws NullPointerException.
        collector.flag = (Boolean) obj;
        return collector;
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        ((Boolean) obj).booleanValue();
        return ((SettingFlagCollector) create((Boolean) obj, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean value = this.flag;
        ResultKt.throwOnFailure(obj);
        return value;
    }
}
