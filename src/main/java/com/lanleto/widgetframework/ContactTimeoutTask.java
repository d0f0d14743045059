package com.lanleto.widgetframework;

import java.util.TimerTask;

/**
 * Timer task that finishes the widget once the expected value no longer matches the current one
 */
public final class ContactTimeoutTask extends TimerTask {
    final CallerIdWidget controller;
    private String expectedNumber = "";

    /**
     * Constructs a timeout task for a given controller and value to compare with
     */
    public ContactTimeoutTask(final CallerIdWidget controller, final String expectedNumber) {
        this.controller = controller;
        this.expectedNumber = expectedNumber;
    }

    /**
     * Finishes the widget when getTopActivityName() differs from expectedNumber, or when the
     * lookup throws. The flag starts as true, so a null expectedNumber also finishes the widget.
     */
    @Override
    public void run() {
        boolean numberChanged = true;
        try {
            String number = CallerIdWidget.getTopActivityName();
            numberChanged = !expectedNumber.equals(number);
        } catch (Exception e) {
            // treated as changed
        }
        if (numberChanged) {
            controller.saveAndFinish();
        }
    }
}
