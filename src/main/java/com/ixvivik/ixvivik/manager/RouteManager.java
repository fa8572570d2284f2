/*
 * Gates actions behind login: every routeToTarget variant runs the given action at once when
 * ClientUserManager reports a token, and otherwise starts a login Activity. The
 * routeToTargetDirectly variants also store the action in a static slot, which other code can read
 * with getCurrentTargetAction after login and then clear. In the logged-out branch the context is
 * cast to Activity.
 */
package com.ixvivik.ixvivik.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;

public class RouteManager {
    @FunctionalInterface
    public interface TargetAction {
        void execute();
    }

    @FunctionalInterface
    public interface TargetActionCompletion {
        void complete();
    }

    /**
     * One slot: a later logged-out call replaces any action stored earlier, and it stays until
     * cleared.
     */
    private static TargetAction sCurrentTargetAction;

    /**
     * The logged-in branch never touches context; only the logged-out branch casts it, where a
     * non-Activity Context throws ClassCastException.
     */
    public static void routeToTarget(TargetAction targetAction, Context context) {
        if (ClientUserManager.getInstance().isHasToken()) {
            targetAction.execute();
        } else {
            Intent intent = new Intent(context, VerificationCodeLoginActivity.class);
            ((Activity)context).startActivity(intent);
        }
    }

    /**
     * A null target falls back to the verification-code login screen.
     */
    public static void routeToTarget(TargetAction targetAction, Context context, Class<?> target) {
        if (ClientUserManager.getInstance().isHasToken()) {
            targetAction.execute();
        } else {
            if (target != null) {
                Intent intent = new Intent(context, target);
                ((Activity)context).startActivity(intent);
            } else {
                Intent intent = new Intent(context, VerificationCodeLoginActivity.class);
                ((Activity)context).startActivity(intent);
            }
        }
    }

    /**
     * The completion runs only after the action, never when the user is sent to login.
     */
    public static void routeToTarget(TargetAction targetAction, Context context, TargetActionCompletion targetActionCompletion) {
        if (ClientUserManager.getInstance().isHasToken()) {
            targetAction.execute();
            if (targetActionCompletion != null) {
                targetActionCompletion.complete();
            }
        } else {
            Intent intent = new Intent(context, VerificationCodeLoginActivity.class);
            ((Activity)context).startActivity(intent);
        }
    }

    /**
     * Same as routeToTarget except that the action is kept for later retrieval when login is
     * required.
     */
    public static void routeToTargetDirectly(TargetAction targetAction, Context context) {
        if (ClientUserManager.getInstance().isHasToken()) {
            targetAction.execute();
        } else {
            sCurrentTargetAction = targetAction;
            Intent intent = new Intent(context, VerificationCodeLoginActivity.class);
            ((Activity)context).startActivity(intent);
        }
    }

    public static void routeToTargetDirectly(
            TargetAction targetAction, Context context, TargetActionCompletion targetActionCompletion) {
        if (ClientUserManager.getInstance().isHasToken()) {
            targetAction.execute();
            if (targetActionCompletion != null) {
                targetActionCompletion.complete();
            }
        } else {
            sCurrentTargetAction = targetAction;
            Intent intent = new Intent(context, VerificationCodeLoginActivity.class);
            ((Activity)context).startActivity(intent);
        }
    }

    /**
     * Returns null if nothing was stored or the slot was cleared.
     */
    public static TargetAction getCurrentTargetAction() {
        return sCurrentTargetAction;
    }

    public static void clearCurrentTargetAction() {
        sCurrentTargetAction = null;
    }
}
