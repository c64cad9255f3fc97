/*
 * Groups the event objects posted on the app's event bus, each carrying one int; PopupWindowHelper
 * posts SwitchPageEvent with index 2 when the "dwqd" entry is chosen.
 */
package com.zalsazo.smart.util;

public class BusEvent {
    public static class SwitchPageEvent {
        public int index;

        public SwitchPageEvent(int index) {
            this.index = index;
        }
    }

    public static class ExitEvent {
        public int flag;

        public ExitEvent(int flag) {
            this.flag = flag;
        }
    }

    public static class RateEvent {
        public int flag;

        public RateEvent(int flag) {
            this.flag = flag;
        }
    }

    public static class SidEvent {
        public int flag;

        public SidEvent(int flag) {
            this.flag = flag;
        }
    }
}
