// Stand-in for the Facebook SDK's CallbackManager: login results are delivered by LoginManager, so activity results are not used; not the real library.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false, unlike the SDK, which returns true for a result it handled.
                    return false;
                }
            };
        }
    }
}
