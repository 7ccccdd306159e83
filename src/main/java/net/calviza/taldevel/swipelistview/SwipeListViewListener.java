package net.calviza.taldevel.swipelistview;

/**
 * Swipelistviewの拡張
 * 
 */
public interface SwipeListViewListener {
		/**
		 * 滑动开始/关闭 回调方法
		 * @param position
		 * @param offset 偏移距离
		 */
		void onMove(int position, float offset);
		/**
		 * 滑动开始回调方法
		 * @param position
		 * @param action
		 * @param right right滑动
		 */
		void onStartOpen(int position, int action, boolean right);
		/**
		 * 滑动关闭回调方法
		 * @param position
		 * @param right right滑动
		 */
		void onStartClose(int position, boolean right);
		
        /**
         * Called when the list changed
         */
        void onListChanged();

        /**
         * 打开状态的方法
         *
         * @param position
         * @param toRight   right滑动
         */
        void onOpened(int position, boolean toRight);

        /**
         * 关闭状态的方法
         *
         * @param position
         * @param fromRight right滑动
         */
        void onClosed(int position, boolean fromRight);

        /**
         * 点击前面View的方法
         *
         * @param position
         */
        void onClickFrontView(int position);

        /**
         * 点击后面View的方法
         *
         * @param position
         */
        void onClickBackView(int position);

        /**
         * 当滑出View的时候回调方法
         *
         * @param reverseSortedPositions 返回被滑出的View的位置数组,
         */
        void onDismiss(int[] reverseSortedPositions);

        /**
         * 用来选择滑动模式 SwipeListView.SWIPE_MODE_BOTH
         *
         * @param position
         */
        int onChangeSwipeMode(int position);
    }
