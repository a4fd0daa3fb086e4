// Stand-in for the network framework.
package de.mxro.concurrency.schedule;

public class ThreadSpace {
}
