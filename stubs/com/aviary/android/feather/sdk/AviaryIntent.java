// Stand-in for the Aviary photo-editor SDK's AviaryIntent. The editor SDK is no longer served,
// so the builder makes a plain edit intent for the image (ACTION_EDIT, the image Uri, image/*,
// leave to read and write it) for the device's own editor.
package com.aviary.android.feather.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AviaryIntent {
    private AviaryIntent() {
    }

    public static class Builder {
        private Uri data;

        /**
         * The context is ignored; the SDK's builder addresses its own editor with it.
         */
        public Builder(Context context) {
        }

        public Builder setData(Uri data) {
            this.data = data;
            return this;
        }

        public Intent build() {
            return new Intent(Intent.ACTION_EDIT).setDataAndType(data, "image/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
