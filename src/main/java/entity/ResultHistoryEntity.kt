package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One roll in the history table: CalculationData's JSON. */
@Entity(tableName = "result_history")
class ResultHistoryEntity {
    /**
     * Left at 0 so Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var resultJson: String? = null
}
