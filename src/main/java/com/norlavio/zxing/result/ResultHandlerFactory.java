/*
 * Turns a raw ZXing scan Result into a ParsedResult with ResultParser and wraps it in a
 * ResultHandler for the capture activity.
 */
package com.norlavio.zxing.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.norlavio.zxing.CaptureActivity;

public final class ResultHandlerFactory {

   private ResultHandlerFactory() {
   }

   public static ResultHandler makeResultHandler(CaptureActivity activity, Result rawResult) {
      ParsedResult result = parseResult(rawResult);
      ResultHandler resultHandler;
      // With only a default branch, every parsed type gets a TextResultHandler, which receives
      // both the parsed and the raw result.
      switch (result.getType()) {
        default:
           resultHandler = new TextResultHandler(activity, result, rawResult);
           break;
      }
      return resultHandler;
   }

   private static ParsedResult parseResult(Result rawResult) {
      return ResultParser.parseResult(rawResult);
   }

}
