/*
 * Opens three information screens after a new game: the spell list actcombos, the crystal table
 * actshars and the creature list actjokers. Each test sets shar or joker state, starts the screen,
 * checks the labels, visibility and colours drawn from that state, and taps its buttons. The
 * screens read the state when they are created, so the crystal and creature tests start a new
 * screen after changing it.
 */
package com.milevan.artofmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class InfoScreensTest extends GameTest {

    /**
     * The cell background must be a ColorDrawable; its colour is compared with the color
     * resources.
     */
    static int background(actshars screen, int id) {
        return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void spellsAreListedFromTheStrongestDown() {
        newGame("Мерлин");
        // Raising spell 10 to level 2 shows it on the second row.
        shar.ComboLevel[10] = 2;
        actcombos combos = start(actcombos.class);
        // Row 1 is a level-1 spell whose strength of 100 is above the 77 on row 2, so rows go from
        // the strongest down.
        assertEquals("Армагеддон", text(combos, R.id.tComboNam1));
        assertEquals("Уровень: 1", text(combos, R.id.tComboInf11));
        assertEquals("100", text(combos, R.id.tComboInf12));
        assertEquals("15", text(combos, R.id.tComboInf13));
        assertEquals("Молния", text(combos, R.id.tComboNam2));
        assertEquals("Уровень: 2", text(combos, R.id.tComboInf21));
        assertEquals("77", text(combos, R.id.tComboInf22));
        assertEquals("14.3", text(combos, R.id.tComboInf23));
        assertEquals(shar.ComboOpis(1), text(combos, R.id.tComboOpis11));
        assertEquals("11", text(combos, R.id.tComboInfShar111));
        // The second crystal icon of the first spell's pattern is hidden.
        assertEquals(View.INVISIBLE, visibility(combos, R.id.imComboInfShar112));
        // The close button finishes the screen.
        tap(withText(combos, "Закрыть"));
        assertTrue(combos.isFinishing());
    }

    @Test
    public void crystalsStandInElementColumnsStrongestFirst() {
        newGame("Мерлин");
        actshars shars = start(actshars.class);
        // Cells are named by row and then column: the first row holds each element's 17, and the
        // second row of column 4 holds 16.
        assertTrue(text(shars, R.id.tSharInfo1).startsWith("Обычный кристалл"));
        assertTrue(text(shars, R.id.tSharInfo10).startsWith("Сыгранные кристаллы"));
        assertEquals("17", text(shars, R.id.tSharInfo11));
        assertEquals("16", text(shars, R.id.tSharInfo24));
        assertEquals("", text(shars, R.id.tSharInfo141));
        assertEquals("12", text(shars, R.id.tSharInfo15));
        assertEquals("9", text(shars, R.id.tSharInfo25));
        assertEquals(View.INVISIBLE, visibility(shars, R.id.imSharInfo35));
        assertEquals(View.VISIBLE, visibility(shars, R.id.LayoutSharMy14));
        assertEquals(View.GONE, visibility(shars, R.id.LayoutSharMy15));

        // In battle the table colours each crystal: earth 17 is in hand, water 17 is only played,
        // and fire 17 is neither.
        main.InBattle = true;
        java.util.Arrays.fill(shar.Played, false);
        shar.CurHand = 1;
        shar.Hand[1] = BattleTest.crystal(1, 17);
        shar.Played[BattleTest.crystal(1, 17)] = true;
        shar.Played[BattleTest.crystal(2, 17)] = true;
        shars = start(actshars.class);
        // The colours are osob2 for the crystal in hand, osob1 for the played one and osob0 for
        // the others.
        assertEquals(shars.getResources().getColor(R.color.osob2), background(shars, R.id.tSharInfo11));
        assertEquals(shars.getResources().getColor(R.color.osob1), background(shars, R.id.tSharInfo12));
        assertEquals(shars.getResources().getColor(R.color.osob0), background(shars, R.id.tSharInfo13));
    }

    @Test
    public void creaturesAreIncludedExcludedAndDismissed() {
        newGame("Мерлин");
        // Five creatures of consecutive types from ELEG are set up; the first four are in play
        // with numbers 1 to 4, and the fifth is not in play.
        for (int i = 1; i <= 5; i++) {
            joker.Typ[i] = joker.ELEG + i - 1;
            joker.InPlay[i] = i <= 4 ? i : 0;
        }
        // A creature at level 2 shows "II" after its name.
        joker.Level[2] = 2;
        actjokers screen = start(actjokers.class);
        assertEquals("Элементаль Воды II", text(screen, R.id.tJokerNam2));
        assertEquals(joker.Opis(joker.ELEG, 1), text(screen, R.id.tJokerOpis1));
        assertEquals("Активных существ: 4/4", text(screen, R.id.tJokerActive));
        assertEquals("Всего существ: 5/8", text(screen, R.id.tJokerCount));
        assertEquals("Исключить", text(screen, R.id.tJokerBut11));
        // The second button is hidden for a creature in play and shown for the one left out.
        assertEquals(View.INVISIBLE, visibility(screen, R.id.butJoker12));
        assertEquals("Включить", text(screen, R.id.tJokerBut51));
        assertEquals(View.VISIBLE, visibility(screen, R.id.butJoker52));
        assertEquals(View.INVISIBLE, visibility(screen, R.id.LayoutJokerOpis6));

        // While four creatures are active, including the fifth is refused.
        tap(screen, R.id.butJoker51);
        assertEquals("Лимит существ исчерпан!", toast());
        // Excluding creature 1 frees a place, so the fifth can then be included.
        tap(screen, R.id.butJoker11);
        assertEquals("Включить", text(screen, R.id.tJokerBut11));
        assertEquals(2, joker.InPlay[1]);
        tap(screen, R.id.butJoker51);
        assertEquals(5, joker.InPlay[4]);
        assertEquals("Исключить", text(screen, R.id.tJokerBut51));

        // Creature 1, now excluded, can be dismissed after confirming. The list moves up: the
        // level-2 water elemental becomes first, slot 5 empties, and Exp becomes 11.
        tap(screen, R.id.butJoker12);
        assertEquals("Подтверждение", alertTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(joker.ELEW, joker.Typ[1]);
        assertEquals(0, joker.Typ[5]);
        assertEquals(11, joker.Exp);
        assertEquals(View.INVISIBLE, visibility(screen, R.id.LayoutJokerOpis5));
        assertEquals("Элементаль Воды II", text(screen, R.id.tJokerNam1));
        assertEquals("Исключить", text(screen, R.id.tJokerBut11));

        // Filling slots 5 to 8 takes all eight places; the screen is started again so that it
        // shows them.
        for (int i = 5; i <= 8; i++) {
            joker.Typ[i] = joker.FLIGHT5 + i;
        }
        screen = start(actjokers.class);
        tap(screen, R.id.butJoker52);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("Всего существ: 7/8", text(screen, R.id.tJokerCount));
        assertEquals(View.INVISIBLE, visibility(screen, R.id.LayoutJokerOpis8));

        // During battle, toggling a creature is refused.
        main.InBattle = true;
        tap(screen, R.id.butJoker21);
        assertEquals("Не доступно во время сражения!", toast());
    }
}
