/*
 * Asks the owner to refresh its token for the stored request code, wrapped as a Runnable so the
 * refresh can be posted.
 */
package com.lanleto.social.googleplus;

final class ResultCodeTask implements Runnable {
    final GooglePlusNetwork owner;
    private final int resultCode;

    ResultCodeTask(GooglePlusNetwork owner, int resultCode) {
        this.owner = owner;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        this.owner.refreshToken(resultCode);
    }
}
