/*
 * Keeps a set of event types, filled from the constructor's arguments and extendable later with
 * addEvents, and answers whether any queried type is in it. Duplicates collapse because it is a
 * set. The public move, state, info and tag fields carry payload beside the filter.
 */
package com.brasaren.android.jamaican;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class EventFilter {
  final Set events;

  EventFilter(EventType... e) {
    events = EnumSet.noneOf(EventType.class);
    addEvents(e);
  }

  final void addEvents(EventType... e) {
    Collections.addAll(events, e);
  }

  /**
   * Stops at the first type found in the set; an empty argument list gives false.
   */
  public final boolean matchesAny(EventType... types) {
    boolean result = false;
    Assertions.checkNotNull(types);
    for (EventType type : types) {
      if (events.contains(type)) {
        result = true;
        break;
      }
    }
    return result;
  }

  public MoveEntry move;
  public GameInfoMessage state;
  public ResultMessage info;
  public String tag;
}
