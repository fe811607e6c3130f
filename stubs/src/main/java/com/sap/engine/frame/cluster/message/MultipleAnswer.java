// Stands in for the application server's answers of several cluster members to one message.
package com.sap.engine.frame.cluster.message;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one answer per cluster id in insertion order; a repeated id overwrites its answer.
 */
public class MultipleAnswer {

    private final Map<Integer, MessageAnswer> answers = new LinkedHashMap<>();

    public void addAnswer(int clusterId, MessageAnswer answer) {
        answers.put(clusterId, answer);
    }

    public int[] participants() {
        int[] out = new int[answers.size()];
        int i = 0;
        for (Integer id : answers.keySet()) {
            out[i++] = id;
        }
        return out;
    }

    public MessageAnswer getAnswer(int clusterId) {
        return answers.get(clusterId);
    }

    public Enumeration<MessageAnswer> answers() {
        return Collections.enumeration(answers.values());
    }
}
