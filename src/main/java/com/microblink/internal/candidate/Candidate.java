/*
 * Holds one recognized text entry: its text, how many times it was seen, its confidence and its
 * screen line. It has getters and no setters, so CandidateCalculatorImpl stores a new instance for
 * each update.
 */
package com.microblink.internal.candidate;

/**
 * A recognized text candidate with its occurrence count, confidence and line.
 */
public class Candidate {
    private String name;
    private int count;
    private float confidence;
    private int line;

    public Candidate(String name, int count, float confidence, int line) {
        this.name = name;
        this.count = count;
        this.confidence = confidence;
        this.line = line;
    }

    public String name() {
        return name;
    }

    public int count() {
        return count;
    }

    public float confidence() {
        return confidence;
    }

    public int line() {
        return line;
    }
}
