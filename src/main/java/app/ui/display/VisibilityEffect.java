/*
 * Runs a one-shot check for either the home or the pairing screen, chosen by kind. create clones
 * the effect with a new completion, and invoke builds such a clone and runs invokeSuspend on it at
 * once. invokeSuspend reads the observed state and, when it matches, resets the view model's flag
 * or state and calls onDone. Nothing suspends, so each run finishes within the call and returns
 * w3.x.a.
 */
package app.ui.display;

import androidx.compose.runtime.State;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import app.ui.compose2.PairingScreenKt;
import app.ui.compose2.PairingViewModel;
import pairing.ScreenBusy;
import pairing.ScreenIdle;

public final class VisibilityEffect extends d4.j_2 implements l4.e_2 {
   /**
    * 0 pairs with HomeViewModel and a Boolean state, and any other value with PairingViewModel.
    * create and invokeSuspend cast viewModel on that basis, so a mismatch throws
    * ClassCastException.
    */
   public final int kind;
   public final androidx.lifecycle.t0 viewModel;
   public final l4.a_2 onDone;
   public final State state;

   public VisibilityEffect(androidx.lifecycle.t0 viewModel, l4.a_2 onDone, State state, b4.d_2 completion, int kind) {
      super(2, completion);
      this.kind = kind;
      this.viewModel = viewModel;
      this.onDone = onDone;
      this.state = state;
   }

   @Override
   public final b4.d_2 create(Object value, b4.d_2 completion) {
      switch (this.kind) {
         case 0:
            // The clone keeps the same view model, callback and state; only the completion is
            // replaced, and the value argument is ignored.
            return new VisibilityEffect((HomeViewModel)this.viewModel, this.onDone, this.state, completion, 0);
         default:
            return new VisibilityEffect((PairingViewModel)this.viewModel, this.onDone, this.state, completion, 1);
      }
   }

   @Override
   public final Object invoke(Object scopeArg, Object continuationArg) {
      CoroutineScope scope = (CoroutineScope)scopeArg;
      b4.d_2 continuation = (b4.d_2)continuationArg;
      switch (this.kind) {
         case 0: {
            VisibilityEffect effect = (VisibilityEffect)this.create(scope, continuation);
            w3.x unit = w3.x.a;
            effect.invokeSuspend(unit);
            return unit;
         }
         default: {
            VisibilityEffect effect = (VisibilityEffect)this.create(scope, continuation);
            w3.x unit = w3.x.a;
            effect.invokeSuspend(unit);
            return unit;
         }
      }
   }

   @Override
   public final Object invokeSuspend(Object result) {
      w3.x unit = w3.x.a;
      l4.a_2 onDone = this.onDone;
      androidx.lifecycle.t0 viewModel = this.viewModel;
      State state = this.state;
      switch (this.kind) {
         case 0: {
            w3.a_2.e(result);
            int stable = DisplayComposables.stable;
            // The state value is unboxed as a Boolean, so a null or non-Boolean value throws. When
            // it is false, nothing changes and onDone is not called.
            if ((Boolean)state.getValue()) {
               ((HomeViewModel)viewModel).visible.setValue(Boolean.FALSE);
               onDone.invoke();
            }
            return unit;
         }
         default: {
            w3.a_2.e(result);
            int stable = PairingScreenKt.stable;
            if (state.getValue() instanceof ScreenBusy) {
               MutableStateFlow uiState = ((PairingViewModel)viewModel).uiState;
               if (uiState.getValue() instanceof ScreenBusy) {
                  // Atomically reset the screen state to idle
                  Object expected;
                  // Retries until the swap lands, and only while the current value is still busy.
                  do {
                     expected = uiState.getValue();
                  } while (expected instanceof ScreenBusy && !uiState.compareAndSet(expected, ScreenIdle.INSTANCE));
               }
               // Runs whenever the observed state was busy, even if the view model's flow had
               // already left the busy state.
               onDone.invoke();
            }
            return unit;
         }
      }
   }
}
