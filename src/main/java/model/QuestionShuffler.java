package model;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Orders the questions of a round.
 */
public class QuestionShuffler {

	private int count;

	public QuestionShuffler(int count) {
		this.count = count;
	}

	/** A new list holding 1..count, the 1-based question line numbers, in random order. */
	public ArrayList<Integer> shuffledOrder() {
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 1; i <= count; i++)
			order.add(i);
		Collections.shuffle(order);
		return order;
	}
}
