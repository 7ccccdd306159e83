// Working replacement for the CountdownView library: which time units a CountdownView shows.
package cn.iwgang.countdownview;

public class DynamicConfig {

    final boolean showDay;
    final boolean showHour;
    final boolean showMinute;
    final boolean showSecond;
    final boolean showMillisecond;

    private DynamicConfig(Builder builder) {
        showDay = builder.showDay;
        showHour = builder.showHour;
        showMinute = builder.showMinute;
        showSecond = builder.showSecond;
        showMillisecond = builder.showMillisecond;
    }

    public static class Builder {

        private boolean showDay;
        private boolean showHour = true;
        private boolean showMinute = true;
        private boolean showSecond = true;
        private boolean showMillisecond;

        public Builder setShowDay(boolean showDay) {
            this.showDay = showDay;
            return this;
        }

        public Builder setShowHour(boolean showHour) {
            this.showHour = showHour;
            return this;
        }

        public Builder setShowMinute(boolean showMinute) {
            this.showMinute = showMinute;
            return this;
        }

        public Builder setShowSecond(boolean showSecond) {
            this.showSecond = showSecond;
            return this;
        }

        public Builder setShowMillisecond(boolean showMillisecond) {
            this.showMillisecond = showMillisecond;
            return this;
        }

        public DynamicConfig build() {
            return new DynamicConfig(this);
        }
    }
}
