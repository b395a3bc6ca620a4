// Stand-in for the anjlab in-app billing library's TransactionDetails (Google Play billing is an
// outside service not rebuilt here); the caller reads nothing from it.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    TransactionDetails() {
    }
}
