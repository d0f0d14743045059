/*
 * Runnable that starts a JavaScript widget. It serializes the controller's contact to JSON and
 * builds a context with a new transaction id and the widget's name, location and label. It then
 * registers the controller's listener under that id and evaluates a call to the widget's entry
 * function in the shared JavaScript context. Any failure is logged and rethrown wrapped in a
 * RuntimeException, so the thread running the task sees it.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.logging.DebugLog;

final class JavaScriptStartTask implements Runnable {

  final JavaScriptGenericWidgetController controller;
  
  JavaScriptStartTask(JavaScriptGenericWidgetController controller){
    this.controller = controller;
  }
  
  @Override
  final public void run() {
    DebugLog.logDebug(new String("ANDROID"), "GGG startJavaScript - run()");
    try {


      DTOContact lDTOContact = DTOContact.fromIContact(controller.contact);
      String additionalExtendedJson = lDTOContact.getAdditionalExtendedDataJSONString();
      String contactJson = JavaScriptGenericWidgetController.gson.toJson(lDTOContact);
      
      DebugLog.logDebug("ANDROID", "GGG json mContact: " + contactJson);

      String transactionId = controller.generateTransactionId();
      JavaScriptGenericWidgetController$JSWidgetContext context =
        new JavaScriptGenericWidgetController$JSWidgetContext(controller);
      context.transactionID = transactionId;

      context.widgetName = controller.widgetName;
      context.widgetLocation = controller.widgetLocation;
      context.subwidgetId = controller.widgetLabel;

      context.widgetName = controller.widgetName;
      // The listener is keyed by the same transaction id placed in the context, and is registered
      // before the script is evaluated.
      JavaScriptGenericWidgetController.connector.putListener(transactionId, controller.listener);

      
      // generate the string to execute
      String javaScriptToEval = controller.widgetName + "_do" + "(" + contactJson + ", "
        + context.toJSON() + ", " + additionalExtendedJson + ")";

      DebugLog.logDebug("ANDROID", "GGG before eval ");
      JavaScriptGenericWidgetController.jsContext.eval(javaScriptToEval);
      DebugLog.logDebug("ANDROID", "GGG after eval ");

    } catch (Exception e) {
      DebugLog.logError(this, "Caught exception for widget " + controller.widgetName);
      DebugLog.logException(e);
      throw new RuntimeException(e);
    }
  }  
}
