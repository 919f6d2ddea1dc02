/*
 * Checks that a SendMessagePo tells its observer about a state change only once, and that the
 * event carries the message id, the previous state, the new state and the state text.
 */
package com.renrirex.dexpt.ext.data;

import static org.junit.Assert.assertEquals;

import com.renrirex.dexpt.ext.api.impl.SendMessagePoObserver;
import com.renrirex.dexpt.ext.impl.MessageStateArgs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SendMessagePoTest {

    @Test
    public void stateChangeReachesObserverOnce() {
        final List<MessageStateArgs> seen = new ArrayList<MessageStateArgs>();
        SendMessagePo po = new SendMessagePo();
        po.setMsgId(5);
        po.addObserver(new SendMessagePoObserver() {
            public void update(MessageStateArgs state) {
                seen.add(state);
            }
        });
        // The state text is set before the state, so the single notification already carries it.
        po.setMsgStateInfo("sent");
        po.setMsgState(1);
        // Setting the same state a second time must not notify again; the size check below relies
        // on that.
        po.setMsgState(1);

        assertEquals(1, seen.size());
        assertEquals(5, seen.get(0).getMsgId());
        // Before any state is set, the old state is reported as -1.
        assertEquals(-1, seen.get(0).getOldState());
        assertEquals(1, seen.get(0).getNewState());
        assertEquals("sent", seen.get(0).getStateInfo());
    }
}
