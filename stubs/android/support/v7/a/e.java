package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Stand-in for the support library's AlertDialog: only its Builder, on the framework's. */
public class e {

    /** AlertDialog.Builder. */
    public static class a {
        private final AlertDialog.Builder builder;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** setTitle. */
        public a a(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        /** setMessage. */
        public a b(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        /** setCancelable. */
        public a a(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** setPositiveButton. */
        public a a(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** setNegativeButton. */
        public a b(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /** setNeutralButton. */
        public a c(int textId, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(textId, listener);
            return this;
        }

        /** create. */
        public AlertDialog b() {
            // Returns the framework AlertDialog, whereas the support library's builder returns its
            // own AlertDialog class.
            return builder.create();
        }

        /** show. */
        public AlertDialog c() {
            return builder.show();
        }
    }
}
