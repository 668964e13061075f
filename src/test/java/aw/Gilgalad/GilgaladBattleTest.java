package aw.Gilgalad;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSetup;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Battles in the real engine, whose home the build lays out under target/robocode.
 */
class GilgaladBattleTest {
	/**
	 * One engine serves every test in the class. It is opened once before them and closed once
	 * after them.
	 */
	private static RobocodeEngine engine;

	@BeforeAll
	static void startEngine() {
		// The engine's home comes from the robocode.home system property. If that property is
		// unset, new File(null) throws a NullPointerException before any test runs.
		engine = new RobocodeEngine(new File(System.getProperty("robocode.home")));
	}

	@AfterAll
	static void closeEngine() {
		engine.close();
	}

	/** Collects the results and everything the robots printed, where the engine also prints their exceptions. */
	private static final class Battle extends BattleAdaptor {
		BattleResults[] results;
		final StringBuilder output = new StringBuilder();

		@Override
		public void onBattleCompleted(BattleCompletedEvent event) {
			// This stays null until the battle completes. Calling result() before then fails on
			// the loop.
			results = event.getIndexedResults();
		}

		@Override
		public void onTurnEnded(TurnEndedEvent event) {
			for (IRobotSnapshot robot : event.getTurnSnapshot().getRobots()) {
				// A robot's output snapshot is null on turns when it printed nothing.
				if (robot.getOutputStreamSnapshot() != null) {
					output.append(robot.getOutputStreamSnapshot());
				}
			}
		}

		BattleResults result(String name) {
			for (BattleResults r : results) {
				// Copies of the same robot come back as "name (1)", "name (2)", so they must be
				// asked for by those names.
				if (r.getTeamLeaderName().equals(name)) {
					return r;
				}
			}
			throw new AssertionError(name + " not in the results");
		}
	}

	/**
	 * Runs a battle, with the robots at the given start positions if any, and checks that nothing a
	 * robot printed holds an exception.
	 */
	private static Battle fight(String robots, int rounds, RobotSetup... starts) {
		Battle battle = new Battle();
		// The listener is attached for this battle only and removed afterwards, so later battles
		// never write into this Battle.
		engine.addBattleListener(battle);
		// The gun cooling rate of 0.1 matches PlacedRobot's. An empty starts array becomes null,
		// so the engine places the robots itself. Passing true makes runBattle wait until the
		// battle is over, so results are set when it returns.
		engine.runBattle(new BattleSpecification(new BattlefieldSpecification(800, 600), rounds, 450, 0.1, 100,
				false, engine.getLocalRepository(robots), starts.length == 0 ? null : starts), true);
		engine.removeBattleListener(battle);
		// With (?is), the match ignores case and spans lines. Any "error" or "exception" anywhere
		// in the output fails the test.
		assertFalse(battle.output.toString().matches("(?is).*(exception|error).*"), battle.output.toString());
		return battle;
	}

	/** The start and the gun: the robot as Robocode loads it, painting on, beats a moving target. */
	@Test
	void startsAndHitsMovingTarget() {
		BattleResults robot = fight("aw.Gilgalad.Gilgalad*,sample.Crazy", 5).result("aw.Gilgalad.Gilgalad*");
		assertTrue(robot.getFirsts() >= 3, "rounds won: " + robot.getFirsts());
		assertTrue(robot.getBulletDamage() > 100, "bullet damage: " + robot.getBulletDamage());
	}

	/** The movement: a head-on gun hits a sample robot that does not surf for hundreds of damage. */
	@Test
	void surfsHeadOnGun() {
		BattleResults gun = fight("aw.Gilgalad.Gilgalad*,sample.TrackFire", 5).result("sample.TrackFire");
		assertTrue(gun.getBulletDamage() < 50, "damage taken: " + gun.getBulletDamage());
	}

	/** The movement reads a shot in the round's first ticks: sample.Crazy hits the wall it faces. */
	@Test
	void readsShotBeforeOwnPositionsFillTheRing() {
		// There are no assertions of its own: the test passes unless a robot prints an exception.
		// Crazy starts 25 from the left wall, facing west.
		fight("aw.Gilgalad.Gilgalad*,sample.Crazy", 3, new RobotSetup(400.0, 300.0, 270.0),
				new RobotSetup(25.0, 300.0, 270.0));
	}

	/** Two copies hit each other, so both learn from the hits they take. */
	@Test
	void learnsFromHitsOfItsOwnCopy() {
		Battle battle = fight("aw.Gilgalad.Gilgalad*,aw.Gilgalad.Gilgalad*", 5);
		assertTrue(battle.result("aw.Gilgalad.Gilgalad* (1)").getBulletDamage() > 0);
		assertTrue(battle.result("aw.Gilgalad.Gilgalad* (2)").getBulletDamage() > 0);
	}
}
