/*
 * Carries a failed record's id and failure reason to the extract activity, which reads both
 * package-private fields directly.
 */
package com.meizu.micromaker.extractApply;

public class ExtractFailEvent {
  String reason;
  long id;

  public ExtractFailEvent(long id, String reason) {
    this.id = id;
    this.reason = reason;
  }
}
