/*
 * Manual test harness for the GoBinder event bus. The constructor looks up the module by name.
 * Each test method registers receivers with filters and then posts GoEvents, and the results are
 * read from the debug log. testBaseReceive checks what-matching and priorities. testSleepWake
 * posts from a delayed background thread. testMonkey runs register, unregister and post calls at
 * the same time on five looping threads. testBlock pairs a receiver that sleeps 10 seconds with a
 * poster that fires every 500 ms. Every test uses mGoBinder directly, so the constructor's lookup
 * must have succeeded before any test runs.
 */
package net.calviza.gobinder.testui;

import net.calviza.core.base.BaseThread;
import net.calviza.core.base.Debuger;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.gobinder.GoBinder;

public class Tester {
    public static final String TAG = "GoBinder-Tester" ;


    /**
     * Set only by the constructor and left null if the module lookup throws; every test method
     * dereferences it.
     */
    IGoBinder mGoBinder = null ;

    public Tester(){
        try {
            // The lookup returns a general module object, which is cast to IGoBinder; a failure is
            // only printed, so the Tester is still built.
            mGoBinder =  (IGoBinder)GoBinder.getModule("GoBinder");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Four identical logging receivers, told apart only by the name in their log line; each
     * returns false, and the tests pass the same instances to registerReceiver and
     * unregisterReceiver.
     */
    private GoEventReceiver receiver1 = new GoEventReceiver() {
        @Override
        public boolean onGoEvent(GoEvent goEvent) {
            Debuger.logD(TAG,"receiver1 onGoEvent " +goEvent) ;
            return false;
        }
    };
    private GoEventReceiver receiver2 = new GoEventReceiver() {
        @Override
        public boolean onGoEvent(GoEvent goEvent) {
            Debuger.logD(TAG,"receiver2 onGoEvent " +goEvent) ;
            return false;
        }
    };

    private GoEventReceiver receiver3 = new GoEventReceiver() {
        @Override
        public boolean onGoEvent(GoEvent goEvent) {
            Debuger.logD(TAG,"receiver3 onGoEvent " +goEvent) ;
            return false;
        }
    };
    private GoEventReceiver receiver4 = new GoEventReceiver() {
        @Override
        public boolean onGoEvent(GoEvent goEvent) {
            Debuger.logD(TAG,"receiver4 onGoEvent " +goEvent) ;
            return false;
        }
    };


    /**
     * Registers all four receivers with different what-sets and priorities, then posts one event
     * each for "1", "2" and "3". By the filters, "1" is listed by all four receivers (priorities
     * 600, 400, 200, 100), "2" by receiver1 and receiver3, and "3" by receiver1, receiver2 and
     * receiver4. The log then shows which receivers got each event and in what order.
     */
    public void testBaseReceive(){
        GoEventFilter filter1 = new GoEventFilter() ;
        filter1.addWhat("1") ;
        filter1.addWhat("2") ;
        filter1.addWhat("3") ;
        filter1.setPriority(400);
        mGoBinder.registerReceiver(receiver1, filter1) ;


        GoEventFilter filter2 = new GoEventFilter() ;
        filter2.addWhat("1") ;
        filter2.addWhat("3") ;
        filter2.setPriority(200);

        mGoBinder.registerReceiver(receiver2, filter2) ;


        GoEventFilter filter3 = new GoEventFilter() ;
        filter3.addWhat("1") ;
        filter3.addWhat("2") ;
        filter3.setPriority(600);

        mGoBinder.registerReceiver(receiver3, filter3) ;


        GoEventFilter filter4 = new GoEventFilter() ;
        filter4.addWhat("1") ;
        filter4.addWhat("3") ;
        filter4.setPriority(100);

        mGoBinder.registerReceiver(receiver4, filter4) ;


        // Posted only after all four registrations, so every receiver is already in place when the
        // first event goes out.
        GoEvent goEvent = new GoEvent() ;
        goEvent.what = "1" ;
        goEvent.desc = "testBaseReceive1" ;
        mGoBinder.postEvent(goEvent);

        GoEvent goEvent2 = new GoEvent() ;
        goEvent2.what = "2" ;
        goEvent2.desc = "testBaseReceive2" ;
        mGoBinder.postEvent(goEvent2);


        GoEvent goEvent3 = new GoEvent() ;
        goEvent3.what = "3" ;
        goEvent3.desc = "testBaseReceive3" ;
        mGoBinder.postEvent(goEvent3);

    }


    /** 在子线程中间隔5、10、15秒依次发送事件 */
    public void testSleepWake(){



        // Only receiver1 is registered, for what "1", so all three delayed events match it.
        GoEventFilter filter1 = new GoEventFilter() ;
        filter1.addWhat("1") ;
        mGoBinder.registerReceiver(receiver1, filter1) ;


        // The sleeps add up, so events go out about 5, 15 and 30 seconds after the thread starts,
        // not at even steps. An interrupt only cuts that one wait short and the next post still
        // happens.
        new BaseThread(){

            @Override
            public void run() {

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                GoEvent goEvent = new GoEvent() ;
                goEvent.what = "1" ;
                goEvent.desc = "testBaseReceive1" ;
                mGoBinder.postEvent(goEvent);


                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                goEvent = new GoEvent() ;
                goEvent.what = "1" ;
                goEvent.desc = "testBaseReceive1" ;
                mGoBinder.postEvent(goEvent);


                try {
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                goEvent = new GoEvent() ;
                goEvent.what = "1" ;
                goEvent.desc = "testBaseReceive1" ;
                mGoBinder.postEvent(goEvent);
            }
        }.start();
    }

    /**
     * Five endless threads each wake every 500 ms and run at the same time with no coordination.
     * One registers receiver1, one unregisters receiver1, one posts what "1" to "4", one
     * unregisters receiver2 and one registers receiver2. receiver4 stays registered for "4" the
     * whole time as a steady reference in the log.
     */
    public void testMonkey(){
        GoEventFilter filter4 = new GoEventFilter() ;
        filter4.addWhat("4") ;
        mGoBinder.registerReceiver(receiver4, filter4) ;


        new BaseThread(){

            @Override
            public void run() {
                // Builds a new filter on every pass, so receiver1 is registered again and again
                // while the next thread keeps removing it.
                for(;;){
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    GoEventFilter filter1 = new GoEventFilter() ;
                    filter1.addWhat("1") ;
                    mGoBinder.registerReceiver(receiver1, filter1) ;

                }
            }
        }.start();


        new BaseThread(){

            @Override
            public void run() {
                for(;;){
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mGoBinder.unregisterReceiver(receiver1);

                }
            }
        }.start();

        new BaseThread() {

            @Override
            public void run() {
                for(;;){
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Posts what "1", "2", "3" and "4" in turn on each pass. By this test's
                    // filters, "1" can reach receiver1 and receiver2 while they are registered,
                    // and "4" reaches receiver4.
                    GoEvent goEvent = new GoEvent();
                    goEvent.what = "1";
                    goEvent.desc = "testBaseReceive1";
                    mGoBinder.postEvent(goEvent);

                    new GoEvent();
                    goEvent.what = "2";
                    goEvent.desc = "testBaseReceive1";
                    mGoBinder.postEvent(goEvent);

                    new GoEvent();
                    goEvent.what = "3";
                    goEvent.desc = "testBaseReceive1";
                    mGoBinder.postEvent(goEvent);

                    new GoEvent();
                    goEvent.what = "4";
                    goEvent.desc = "testBaseReceive1";
                    mGoBinder.postEvent(goEvent);
                }

            }
        }.start();




        new BaseThread(){

            @Override
            public void run() {
                for(;;){
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mGoBinder.unregisterReceiver(receiver2);

                }
            }
        }.start();


        new BaseThread(){

            @Override
            public void run() {
                for(;;){
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    GoEventFilter filter1 = new GoEventFilter() ;
                    filter1.addWhat("1") ;
                    mGoBinder.registerReceiver(receiver2, filter1) ;

                }
            }
        }.start();
    }


    /** 接收者每次处理事件阻塞10秒，用于测试 GoEventReceiver.onGoEvent 阻塞 **/
    public void testBlock(){

        // Sleeps 10 seconds inside onGoEvent while the thread below posts a new what "1" event
        // every 500 ms, so about 20 events arrive during each call. The log timing shows how
        // delivery behaves when a handler blocks.
        GoEventReceiver blockReceiver = new GoEventReceiver() {
            @Override
            public boolean onGoEvent(GoEvent goEvent) {
                Debuger.logD(TAG,"blockReceiver onGoEvent " +goEvent) ;
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return false;
            }
        } ;

        GoEventFilter filter = new GoEventFilter() ;
        filter.addWhat("1") ;
        mGoBinder.registerReceiver(blockReceiver, filter) ;


        new BaseThread() {

            @Override
            public void run() {
                // Has no stop condition, so the poster runs until the process exits.
                for(;;){
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    GoEvent goEvent = new GoEvent();
                    goEvent.what = "1";
                    goEvent.desc = "testBlock";
                    mGoBinder.postEvent(goEvent);
                }

            }
        }.start();
    }
}
