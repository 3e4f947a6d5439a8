/*
 * Picks one of the given values at random, weighted by its probability. Each call fills 100
 * numbers from a multiplicative congruential generator (multiplier 7^5, modulus 2^31−1) seeded
 * from Random and scales them into [0,1). It maps each number onto the first value whose running
 * probability total reaches it, then returns one of the 100 mapped results picked by Random. All
 * buffers persist across calls.
 */
package com.lorvonia.mobile.icommando.controller;

import java.util.Random;

public class Probability {
	private static final float MULTIPLIER = (float) Math.pow(7, 5);
	private static final float MODULUS = (float) Math.pow(2, 31) - 1;
	private Random random = null;
	private float[] generatedNumbers = null;
	private int[] results = null;
	private float[] cumulativeProbabilities = null;
	private static final int MAX_GENERATED_VALUES = 100;
	private static final int MAX_VALUES = 20;

	public Probability() {
		random = new Random(System.currentTimeMillis());
		generatedNumbers = new float[MAX_GENERATED_VALUES];
		results = new int[MAX_GENERATED_VALUES];
		cumulativeProbabilities = new float[MAX_VALUES];
	}

	public int getValueByProbability(int values[], float probabilities[]) {
		// The seed is a state below MODULUS, as the steps below expect, not a draw below one.
		generatedNumbers[0] = random.nextFloat() * MODULUS;
		for (int i = 1; i < MAX_GENERATED_VALUES; i++) {
			generatedNumbers[i] = (MULTIPLIER * generatedNumbers[i - 1])
					% MODULUS;
			// Each state is scaled only after it has produced the next term, so the chain keeps
			// running on raw states.
			generatedNumbers[i - 1] = generatedNumbers[i - 1] / MODULUS;
		}
		generatedNumbers[MAX_GENERATED_VALUES - 1] = generatedNumbers[MAX_GENERATED_VALUES - 1]
				/ MODULUS;

		if (values.length > MAX_VALUES) {
			cumulativeProbabilities = new float[values.length];
		}
		cumulativeProbabilities[0] = probabilities[0];
		for (int i = 1; i < probabilities.length; i++) {
			cumulativeProbabilities[i] = cumulativeProbabilities[i - 1]
					+ probabilities[i];
		}

		for (int i = 0; i < MAX_GENERATED_VALUES; i++) {
			for (int j = 0; j < values.length; j++) {
				// With probabilities 0.2, 0.5 and 0.3 the totals are 0.2, 0.7 and 1.0, so a draw
				// of 0.55 selects the second value.
				if (generatedNumbers[i] <= cumulativeProbabilities[j]) {
					results[i] = values[j];
					break;
				}
			}
		}

		int position = random.nextInt(MAX_GENERATED_VALUES);
		return results[position];
	}
}
