package com.fenberia.watch.libbase.system;

import com.fenberia.watch.libbase.L;

/**
 * Keeps the current and the previous state of its owner; it starts in STATE_OFF.
 */
public class Statable {
    public final Object owner;
    public int state = State.STATE_OFF.getValue();
    public int statePrev = State.STATE_OFF.getValue();
    public Result result = Result.SUCCESS;

    public Statable(Object owner) {
        this.owner = owner;
    }

    public void setState(int state, Result res) {
        this.statePrev = this.state;
        this.state = state;
        this.result = res;
    }

    public int getState() {
        return state;
    }

    public int getStatePrev() {
        return statePrev;
    }

    /**
     * What an owner of a Statable offers: the state setters and the permission check.
     */
    public interface Owner {
        void setState(int state, Result res);

        int getState();

        default void setState(int state) {
            setState(state, Result.SUCCESS);
        }

        default void setState(State state) {
            setState(state.getValue(), Result.SUCCESS);
        }

        /**
         * True, and logged, when the current state is none of the permitted ones.
         */
        default boolean isStateNotPerm(L.A tag, String what, State... permitted) {
            for (State s : permitted) {
                if (s.getValue() == getState()) {
                    return false;
                }
            }

            L.w(tag, what + ": state not permitted: " + getState());
            return true;
        }
    }
}
